/*
 * Walks a file tree depth-first with a stack of steps, starting from the File in start.alphabet. A
 * directory root gets a step from createStep and a plain file a single-entry step, while a missing
 * root ends iteration at once with state 2. computeNext asks the top step for its next file, pops
 * exhausted steps and pushes a new step for each subdirectory. Each directory is yielded by its
 * own step, and results go out through nextValue with state 1.
 */
package unnamed;

import java.io.File;
import java.util.ArrayDeque;

public final class FileWalker extends BaseIterator {
    public final HexCodec start;
    public final ArrayDeque<FileWalkBase> stack;

    public FileWalker(HexCodec start) {
        this.start = start;
        this.stack = new ArrayDeque<>();
        var root = ((File) start.alphabet);
        if (root.isDirectory()) { this.stack.push(this.createStep(root)); return; }
        if (root.isFile()) { this.stack.push(new FileEntryStep(root)); return; }
        this.state = 2;
    }

    @Override
    public final void computeNext() {
        File nextFile;
    while (true) {
        var topStep = this.stack.peek();
        if (topStep == null) { nextFile = null; break; }
        nextFile = topStep.computeNext();
        if (nextFile == null) { this.stack.pop(); continue; }
        // A step's own directory is visited, not entered again; plain files end the search.
        if (nextFile.equals(topStep.root) || !nextFile.isDirectory() || this.stack.size() >= Integer.MAX_VALUE) { break; }
        this.stack.push(this.createStep(nextFile));
    }
        if (nextFile != null) { this.nextValue = nextFile; this.state = 1; return; }
        this.state = 2;
    }

    public final FileWalkBase createStep(File file) {
        // The direction in start.lookup picks the step type: ordinal 0 gives FileWalkIterator, 1
        // gives FileEnterStep, and any other ordinal throws UnmatchedCaseException.
        int ordinal = ((Direction) this.start.lookup).ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                throw new UnmatchedCaseException();
            }
            return new FileEnterStep(file);
        }
        return new FileWalkIterator(file);
    }
}
