/*
 * The visited flag makes computeNext return root on its first call and null on every later call.
 */
package unnamed;

import java.io.File;

/**
 * Yields a plain file root once.
 */
public final class FileEntryStep extends FileWalkBase {
    public boolean visited;

    public FileEntryStep(File root) {
        super(root);
    }

    @Override
    public final File computeNext() {
        if (this.visited) {
            return null;
        }
        this.visited = true;
        return this.root;
    }
}
