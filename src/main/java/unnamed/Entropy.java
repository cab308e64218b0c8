/*
 * Elements sit in elementData from index head onward, wrapping modulo the array length, with size
 * counting them; addLast writes at the slot after the last element, and removeFirst reads and
 * clears the head slot.
 */
package unnamed;

import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * A small growable ring queue. The controller keeps the times of recent throws in it.
 */
public final class Entropy {
    public Object[] elementData = new Object[8];
    public int head;
    public int size;

    public final void addLast(Object element) {
        // When full, the array doubles and the elements are copied in queue order starting at
        // index 0; for example, 8 slots with head 6 copy slots 6, 7, 0..5 into slots 0..7 of 16.
        if (size == elementData.length) {
            Object[] grown = new Object[elementData.length * 2];
            for (int i = 0; i < size; i++) {
                grown[i] = elementData[(head + i) % elementData.length];
            }
            elementData = grown;
            head = 0;
        }
        elementData[(head + size) % elementData.length] = element;
        size++;
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final Object removeFirst() {
        if (size == 0) {
            throw new NoSuchElementException("ArrayDeque is empty.");
        }
        Object element = elementData[head];
        elementData[head] = null;
        head = (head + 1) % elementData.length;
        size--;
        return element;
    }

    public final void clear() {
        Arrays.fill(elementData, null);
        head = 0;
        size = 0;
    }
}
