package unnamed;

import java.io.File;

/**
 * One step of a file walk, rooted at root. computeNext returns null when the step is done.
 */
public abstract class FileWalkBase {
    public final File root;

    public FileWalkBase(File root) {
        this.root = root;
    }

    public abstract File computeNext();
}
