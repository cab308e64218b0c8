/*
 * Makes the HexCodec source iterable over IntSpan values, creating a new RangeSearchIterator on
 * each iterator call.
 */
package unnamed;

import java.util.Iterator;

public final class SequenceIterable implements Iterable<IntSpan> {
    public final HexCodec source;

    public SequenceIterable(HexCodec source) {
        this.source = source;
    }

    @Override
    public final Iterator<IntSpan> iterator() {
        return new RangeSearchIterator(this.source);
    }
}
