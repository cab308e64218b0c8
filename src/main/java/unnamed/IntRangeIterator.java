/*
 * Yields ints from first to last inclusive by a fixed step, counting up or down by the step's
 * sign; the end is found only by exact equality.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntRangeIterator implements Iterator {

  public final int step;
  public final int end;
  public boolean hasNextFlag;
  public int nextValue;

  public IntRangeIterator(int first, int last, int step) {
    this.step = step;
    this.end = last;
    boolean z = false;
    // The range is empty when first already lies past last in the step's direction, e.g. first 5,
    // last 3, step 1.
    if (step > 0 ? first <= last : first >= last) {
      z = true;
    }
    this.hasNextFlag = z;
    this.nextValue = !z ? last : first;
  }

  @Override
  public final boolean hasNext() {
    return this.hasNextFlag;
  }

  @Override
  public final Object next() {
    return nextInt();
  }

  public final int nextInt() {
    int i = this.nextValue;
    // Reaching end yields it once and clears the flag, so the next call throws.
    if (i != this.end) {
      this.nextValue = this.step + i;
      return i;
    }
    if (!this.hasNextFlag) {
      throw new NoSuchElementException();
    }
    this.hasNextFlag = false;
    return i;
  }

  @Override
  public final void remove() {
    throw new UnsupportedOperationException("Operation is not supported for read-only collection");
  }
}
