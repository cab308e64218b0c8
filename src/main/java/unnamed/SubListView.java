/*
 * Offers a read-only window of length elements starting at offset in a backing BaseList, and every
 * read goes through to that list. Nested sublists are built directly on the backing list.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

public final class SubListView extends BaseList implements RandomAccess {
    public final BaseList backing;
    public final int offset;
    public final int length;

    public SubListView(BaseList backing, int fromIndex, int toIndex) {
        this.backing = backing;
        this.offset = fromIndex;
        int size = backing.getSize();
        // The range is checked against the backing size when the view is built. The view does not
        // recheck later, so it assumes the backing list keeps at least that size.
        CommonUtilsKt.checkRangeIndexes(fromIndex, toIndex, size);
        this.length = toIndex - fromIndex;
    }

    @Override
    public final int getSize() {
        return length;
    }

    @Override
    public final Object get(int index) {
        int size = length;
        if (index >= 0 && index < size) {
            return backing.get(offset + index);
        }
        // Indexes are checked against the view's length rather than the backing list's.
        Checks.throwIndexOutOfBounds("index: ", index, ", size: ", size);
        return null;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        CommonUtilsKt.checkRangeIndexes(fromIndex, toIndex, length);
        // Example: a view with offset 2 asked for subList(1, 3) covers backing indexes 3 to 5, end
        // exclusive, so chained sublists never stack wrappers.
        int backingFrom = offset + fromIndex;
        int backingTo = offset + toIndex;
        return new SubListView(backing, backingFrom, backingTo);
    }
}
