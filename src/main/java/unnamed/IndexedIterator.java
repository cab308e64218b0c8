/*
 * A read-only iterator over a BaseList by position. hasNext asks getSize on every call, so it
 * follows the list's current size. next reads at index and then advances it, and throws
 * NoSuchElementException past the end; remove always throws.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class IndexedIterator implements Iterator {
    public int index;
    public final BaseList source;

    public IndexedIterator(BaseList base) {
        this.source = base;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.source.getSize();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        BaseList baseList = this.source;
        int i = this.index;
        this.index = i + 1;
        return baseList.get(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
