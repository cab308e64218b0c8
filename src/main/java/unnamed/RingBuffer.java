package unnamed;

/**
 * A fixed-capacity circular buffer: size elements starting at startIndex, wrapping at capacity.
 */
public final class RingBuffer {
    public Object[] elements;
    public int capacity;
    public int startIndex;
    public int size;

    public RingBuffer(int capacity) {
        this.elements = new Object[capacity];
        this.capacity = capacity;
    }
}
