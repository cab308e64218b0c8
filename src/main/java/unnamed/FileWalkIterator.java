/*
 * Walks a directory one level deep. The first computeNext call returns the root. Later calls
 * return each entry from root.listFiles() in turn, and the method returns null once none remain.
 * It never descends into the children.
 */
package unnamed;

import java.io.File;

public final class FileWalkIterator extends FileWalkBase {
    public boolean rootVisited;
    public File[] children;
    public int childIndex;

    public FileWalkIterator(File root) {
        super(root);
    }

    @Override
    public final File computeNext() {
        if (!this.rootVisited) {
            this.rootVisited = true;
            return this.root;
        }
        File[] files = this.children;
        if (files != null && this.childIndex >= files.length) {
            return null;
        }
        // The directory is listed lazily on the first request for a child. A null listing, which
        // listFiles gives for a non-directory or an I/O error, or an empty listing returns null.
        if (files == null) {
            File[] listed = this.root.listFiles();
            this.children = listed;
            if (listed == null || listed.length == 0) {
                return null;
            }
        }
        File[] current = this.children;
        int i = this.childIndex;
        this.childIndex = i + 1;
        return current[i];
    }
}
