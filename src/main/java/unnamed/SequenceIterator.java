/*
 * Iterates over the values that a suspended sequence body yields, driving the body one step per
 * value. hasNext resumes the stored continuation. The body then either calls setYielded with a
 * value, or completes through resumeWith. next hands the value back and resets the iterator, so
 * the following hasNext runs the next step.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SequenceIterator implements Iterator, Continuation {
    /**
     * 0 means a step must run, and 2 or 3 means a value is ready. 4 means finished, and 5 is set
     * while a step runs.
     */
    public byte state;
    public Object value;
    public Continuation nextSequence;

    @Override
    public final EmptyContext getContext() {
        return EmptyContext.EMPTY_TAG;
    }

    @Override
    public final void resumeWith(Object result) {
        // Rethrows a failed result before the iterator is marked finished.
        CommonUtilsKt.throwOnFailure(result);
        this.state = 4;
    }

    public final RuntimeException stateException() {
        int i = this.state;
        if (i == 4) {
            return new NoSuchElementException();
        }
        if (i != 5) {
            return new IllegalStateException("Unexpected state of the iterator: " + this.state);
        }
        return new IllegalStateException("Iterator has failed.");
    }

    /**
     * Called by the body when it yields. It stores the value and the continuation that resumes
     * after it.
     */
    public final void setYielded(Object value, Yielder yielder) {
        this.value = value;
        this.state = 3;
        this.nextSequence = yielder;
    }

    @Override
    public final boolean hasNext() {
        while (true) {
            switch (this.state) {
                case 4:
                    return false;
                default:
                    throw stateException();
                case 2:
                case 3:
                    return true;
                case 1:
                    throw null;
                case 0:
                    // If the step throws, the state stays 5, so later calls report "Iterator has
                    // failed". A yield sets 3 and completion sets 4, and the loop then reads the
                    // new state.
                    this.state = 5;
                    Continuation step = this.nextSequence;
                    this.nextSequence = null;
                    // The continuation is cleared before resuming, so it runs only once.
                    step.resumeWith(LicenseManager.UNIT);
                    break;
            }
        }
    }

    @Override
    public final Object next() {
        int i = this.state;
        if (i == 0 || i == 1) {
            // States 0 and 1 run hasNext first, then recurse to take the value that became ready.
            if (hasNext()) {
                return next();
            }
            throw new NoSuchElementException();
        }
        if (i == 2) {
            this.state = 1;
            throw null;
        }
        if (i != 3) {
            throw stateException();
        }
        // Resets the state to 0 and clears the value field, so the iterator keeps no reference to
        // a value it has returned.
        this.state = 0;
        Object value = this.value;
        this.value = null;
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
