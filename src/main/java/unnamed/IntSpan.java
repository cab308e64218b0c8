package unnamed;

import java.util.Iterator;

/**
 * The ints from first to last inclusive, in steps of step.
 */
public final class IntSpan implements Iterable {
    public final int first;
    public final int last;
    public final int step;

    public IntSpan(int first, int last, int step) {
        this.first = first;
        this.last = last;
        this.step = step;
    }

    // Callers cast the result to IntRangeIterator.
    @Override
    public Iterator iterator() {
        return new IntRangeIterator(first, last, step);
    }
}
