package unnamed;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * A read-only list whose size comes from getSize. Iteration reads by index through
 * IndexedIterator.
 */
public abstract class BaseList extends AbstractList {
    public abstract int getSize();

    @Override
    public final int size() {
        return getSize();
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(this);
    }

    @Override
    public String toString() {
        return CollectionsKt.joinToString(this, ", ", "[", "]", new DispatchFunction(this, (byte) 0), 24);
    }
}
