/*
 * Static array helpers built on System.arraycopy and Arrays.copyOfRange, plus a maximum search
 * over a float array; each touches its array arguments first, so a null array fails before any
 * copying.
 */
package unnamed;

import java.util.Arrays;
import java.util.NoSuchElementException;

public abstract class ArrayUtils extends CommonUtilsKt {
	
    public static final void copyRange(Object[] source, Object[] destination, int destinationOffset, int startIndex, int endIndex) {
      source.getClass();
      destination.getClass();
      // Copies endIndex - startIndex elements; for example start 2, end 5, offset 0 copies
      // source[2..4] into destination[0..2].
      System.arraycopy(source, startIndex, destination, destinationOffset, endIndex - startIndex);
    }
    
    public static void copyFloats(float[] source, float[] destination) {
      int length = source.length;
      source.getClass();
      destination.getClass();
      System.arraycopy(source, 0, destination, 0, length);
    }

    public static byte[] copyByteRange(int fromIndex, int toIndex, byte[] bytes) {
      int length = bytes.length;
      // Only the upper bound is checked here; a bad fromIndex is left for Arrays.copyOfRange to
      // reject.
      if (toIndex > length) {
        throw new IndexOutOfBoundsException(
              "toIndex (" + toIndex + ") is greater than size (" + length + ").");
      }
      byte[] copyOfRange = Arrays.copyOfRange(bytes, fromIndex, toIndex);
      copyOfRange.getClass();
      return copyOfRange;
    }

    public static float maxFloat(float[] max) {
      max.getClass();
      // An empty array has no maximum, so this throws rather than return a default.
      if (max.length == 0) {
        throw new NoSuchElementException();
      }
      float f = max[0];
      // Math.max carries any NaN element through to the result.
      for (int i = 1; i < max.length; i++) f = Math.max(f, max[i]);
      return f;
    }
    
}
