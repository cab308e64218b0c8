package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The producer behind a SequenceIterator: each resume takes the next chunk of up to 3 elements
 * from source and hands it to owner. When source is used up, it completes instead.
 */
public final class Yielder implements Continuation {
    public final Iterator source;
    public final Continuation completion;
    public SequenceIterator owner;

    public Yielder(Iterator source, Continuation completion) {
        this.source = source;
        this.completion = completion;
    }

    @Override
    public final EmptyContext getContext() {
        return EmptyContext.EMPTY_TAG;
    }

    @Override
    public final void resumeWith(Object result) {
        // The last chunk keeps whatever is left, even if it is shorter than 3.
        ArrayList chunk = new ArrayList(3);
        while (chunk.size() < 3 && this.source.hasNext()) {
            chunk.add(this.source.next());
        }
        if (!chunk.isEmpty()) {
            this.owner.setYielded(chunk, this);
            return;
        }
        this.completion.resumeWith(LicenseManager.UNIT);
    }
}
