/*
 * Walks a RingBuffer from startIndex for size elements, wrapping modulo capacity. computeNext sets
 * state 1 with nextValue, or state 2 when the count runs out.
 */
package unnamed;

public final class RingBufferIterator extends BaseIterator {
    public final RingBuffer buffer;
    public int count;
    public int index;

    public RingBufferIterator(RingBuffer ringBuffer) {
        this.buffer = ringBuffer;
        this.count = ringBuffer.size;
        this.index = ringBuffer.startIndex;
    }

    @Override
    public final void computeNext() {
        if (this.count == 0) {
            this.state = 2;
            return;
        }
        RingBuffer ringBuffer = this.buffer;
        Object[] objArr = ringBuffer.elements;
        int i = this.index;
        this.nextValue = objArr[i];
        this.state = 1;
        // With capacity 4 and start 3, the indexes go 3, 0, 1. Count and start are copied at
        // construction, so the number of elements returned is fixed then.
        this.index = (i + 1) % ringBuffer.capacity;
        this.count--;
    }
}
