/*
 * Holds independent helpers: a size and step argument check, a recoding of an int array into
 * signed odd digits placed at their bit positions, a SHA-256 hex digest and an atomic file write.
 * The hashing and file methods rethrow any failure unchanged through sneakyThrow, so checked
 * exceptions escape without being declared.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

public abstract class ByteUtils {
    public static final void checkSizeAndStep(int size, int step) {
        if (size <= 0 || step <= 0) {
            String message;
            if (size != step) {
                message = "Both size " + size + " and step " + step + " must be greater than zero.";
            } else {
                message = "size " + size + " must be greater than zero.";
            }
            throw new IllegalArgumentException(message.toString());
        }
    }

    /** Parte cada int en mitades de 16 bits y escribe en output un dígito con signo
     *  por cada ventana de shiftBits bits. */
    public static void shiftBits(int[] data, int shiftBits, byte[] output) {
        // data must hold at least one int, because its last element is read at once. output needs
        // 32 * data.length slots, one per bit position, and slots that get no digit keep their
        // earlier value.
        int size = data.length * 2;
        int[] tempData = new int[size];
        int carry = data[data.length - 1] >> 31;

        int i = data.length;
        int pos = size;
        while (--i >= 0) {
            int value = data[i];
            // Each odd slot holds the high 16 bits of data[i] with the next higher int, or the
            // sign extension, above them. Each even slot holds all of data[i], so a window
            // starting in any slot can run past bit 16.
            tempData[pos - 1] = carry << 16 | value >>> 16;
            pos -= 2;
            tempData[pos] = value;
            carry = value;
        }

        int validBits = 32 - shiftBits;
        int bytePos = 0;
        int bitPos = 0;
        int sign = 0;

        while (bytePos < size) {
            int currentWord = tempData[bytePos];

            while (bitPos < 16) {
                int shifted = currentWord >>> bitPos;
                if ((shifted & 1) == sign) {
                    bitPos++;
                } else {
                    // The low shiftBits bits are forced odd and sign-extended. For example, with
                    // shiftBits 4 and input 30 (binary 11110), the window at bit 1 is 1111, giving
                    // digit -1 and sign 1. The 0 at bit 5 then differs from sign and yields digit
                    // 1, and -1*2 + 1*32 = 30.
                    int partialWord = (shifted | 1) << validBits;
                    output[(bytePos << 4) + bitPos] = (byte) (partialWord >> validBits);
                    bitPos += shiftBits;
                    sign = partialWord >>> 31;
                }
            }
            bytePos++;
            bitPos -= 16;
        }
    }

    public static final String sha256Hex(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
            digest.getClass();
            StringBuilder builder = new StringBuilder();
            builder.append((CharSequence) "");
            int count = 0;

            for (byte element : digest) {
                count++;
                if (count > 1) {
                    builder.append((CharSequence) "");
                }
                // %02x prints a Byte as unsigned, so -1 becomes "ff", and the joined result is 64
                // lowercase hex characters with empty separators.
                builder.append(String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(element)}, 1)));
            }

            builder.append((CharSequence) "");
            String joinTo = builder.toString();
            return joinTo;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Se escribe en un fichero hermano temporal y se renombra encima: nunca queda medio fichero. */
    public static void writeAtomically(File target, byte[] content) {
        try {
            File parent = target.getParentFile();
            if (parent == null) {
                String message = "no folder for " + target.getName();
                IOException iOException = new IOException(message);
                throw iOException;
            }

            parent.mkdirs();
            // The name is made unique by nanoTime and placed in the target's own folder, so the
            // rename below stays within one directory.
            File tmp = new File(parent, "." + target.getName() + "." + System.nanoTime() + ".tmp");
            FileOutputStream out = new FileOutputStream(tmp);
            try {
                out.write(content);
                out.getFD().sync();
            } catch (Throwable e) {
                CommonUtilsKt.closeFinally(out, e);
                throw e;
            }
            out.close();

            // If the rename fails, the temporary file is deleted and an IOException naming the
            // target is thrown.
            if (!tmp.renameTo(target)) {
                tmp.delete();
                String message2 = "could not save " + target.getName();
                IOException iOException2 = new IOException(message2);
                throw iOException2;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
