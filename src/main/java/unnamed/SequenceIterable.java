package unnamed;

import java.util.Iterator;

public final class SequenceIterable implements java.lang.Iterable<java.io.File> {
    public final HexCodec source;

    public SequenceIterable(HexCodec source) {
        this.source = source;
    }

    @Override
    public final Iterator<java.io.File> iterator() {
        // Each call starts a new walk of source.
        return new RangeSearchIterator(this.source);
    }
}
