/*
 * Decodes hexadecimal text to bytes through a 128-entry table, which the static decoder builds
 * once. The same two fields are also reused by other constructors, and RangeSearchIterator reads a
 * string and an ItemList back out of them. decode is the public entry point: it runs decodeHex
 * over the whole string and wraps any failure in a CatalogException that keeps the original as its
 * cause.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

// Besides the hex tables, also holds a file with its walk direction, or a text with its delimiters.
public final class HexCodec {
    /**
     * Typed as Serializable so it can hold the digit bytes, a File or a String, depending on the
     * constructor. Every reader casts it to the type it expects.
     */
    public final Serializable alphabet;
    /**
     * Holds the byte table, the walk Direction or the delimiter ItemList, and is cast at each use.
     */
    public final Object lookup;

    public HexCodec() {
        this.alphabet = new byte[]{48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102};
        // Every entry starts at -1, so a byte outside the alphabet looks up a negative value,
        // which decodeHex rejects.
        this.lookup = new byte[128];
        for (int i = 0; i < 128; i++) {
            ((byte[]) this.lookup)[i] = -1;
        }
        // Each alphabet byte maps to its own index, giving values 0 to 15. The six copies below
        // then give indexes 65 to 70 the same values as 97 to 102.
        for (int i2 = 0; i2 < ((byte[]) this.alphabet).length; i2++) {
            ((byte[]) this.lookup)[((byte[]) this.alphabet)[i2]] = (byte) i2;
        }
        ((byte[]) this.lookup)[65] = ((byte[]) this.lookup)[97];
        ((byte[]) this.lookup)[66] = ((byte[]) this.lookup)[98];
        ((byte[]) this.lookup)[67] = ((byte[]) this.lookup)[99];
        ((byte[]) this.lookup)[68] = ((byte[]) this.lookup)[100];
        ((byte[]) this.lookup)[69] = ((byte[]) this.lookup)[101];
        ((byte[]) this.lookup)[70] = ((byte[]) this.lookup)[102];
    }

    public HexCodec(File file) {
        this.alphabet = file;
        this.lookup = Direction.BOTTOM_UP;
    }

    public HexCodec(String text, ItemList delimiters) {
        this.alphabet = text;
        this.lookup = delimiters;
    }

    public byte[] decodeHex(String data, int length) {
        try {
            // length counts the characters read from the start of data. It must not be negative
            // and must not exceed data's length.
            if (length < 0 || data.length() - length < 0) {
                throw new IndexOutOfBoundsException("invalid offset and/or length specified");
            }
            // Each byte needs two characters, so an odd count is rejected before anything is
            // allocated.
            if ((length & 1) == 1) {
                throw new IOException("a hexadecimal encoding must have an even number of characters");
            }
            int ii = 0;
            int i = 0;
            // The output is half the character count; for example, a length of 6 gives 3 bytes.
            byte[] bArr = new byte[length >>> 1];
            for (int i2 = 0; i2 < bArr.length; i2++) {
                int h1 = i + 1;
                int h = data.charAt(i);
                int i3 = h1 + 1;
                int h2 = data.charAt(h1);
                // The high digit is shifted left four bits and ORed with the low digit, so digits
                // 1 and 10 give 26. A -1 from either lookup keeps the sign bit set (-16 | 10 =
                // -6), so any invalid character makes the result negative and stops decoding.
                if ((ii = (((byte[]) this.lookup)[h] << 4) | ((byte[]) this.lookup)[h2]) < 0) {
                    throw new IOException("invalid characters encountered in Hex string");
                }
                int i4 = i2;
                bArr[i4] = (byte) ii;
                i = i3;
            }
            return bArr;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The shared instance whose table decode reads on every call.
     */
    public static final HexCodec decoder = new HexCodec();

    /**
     * An empty string yields an empty array. Any Exception, including the NullPointerException
     * from a null input, comes back as a CatalogException whose message appends the original
     * message.
     */
    public static byte[] decode(String hex) {
        try {
            return HexCodec.decoder.decodeHex(hex, hex.length());
        } catch (Exception e) {
            CatalogException exception = new CatalogException("exception decoding Hex string: " + e.getMessage());
            exception.cause = e;
            throw exception;
        }
    }

    // Lets the IOException through without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
