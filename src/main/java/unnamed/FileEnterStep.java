package unnamed;

import java.io.File;

/**
 * Yields the direct children of root first and root itself last, so a directory comes after its
 * contents.
 */
public final class FileEnterStep extends FileWalkBase {
    public File[] children;
    public int childIndex;
    public boolean rootVisited;
    public boolean failed;

    public FileEnterStep(File root) {
        super(root);
    }

    @Override
    public final File computeNext() {
        if (!this.failed && this.children == null) {
            // Listed once; a null result still lets the root itself be visited.
            File[] listed = this.root.listFiles();
            this.children = listed;
            if (listed == null) {
                this.failed = true;
            }
        }
        File[] files = this.children;
        if (files != null && this.childIndex < files.length) {
            int i = this.childIndex;
            this.childIndex = i + 1;
            return files[i];
        }
        if (!this.rootVisited) {
            this.rootVisited = true;
            return this.root;
        }
        return null;
    }
}
