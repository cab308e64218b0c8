/*
 * Wraps an untyped key whose content depends on the constructor: an int array, a parsed key, or a
 * fresh Entropy. The byte-array form checks a 32-byte encoding word by word and decodes it with
 * decodePoint. It then stores a nested PublicKey whose 20-int array holds x at 0 and y at 10,
 * which SignatureBuffer.verify casts back.
 */
package unnamed;

public final class PublicKey {
    public final Object key;

    public PublicKey(int[] yz) {
        this.key = yz;
    }

    // parses a 32-byte public key: excluded encodings and bytes that do not decode
    // to a point are rejected
    public PublicKey(byte[] publicKeyBytes) {
        byte[] publicKey = publicKeyBytes;
        CommonUtilsKt.checkKeyBytes(publicKey);
        byte[] bytes = new byte[32];
        System.arraycopy(publicKey, 0, bytes, 0, 32);
        // The top word has its high bit masked off. Each y accumulator stays zero only while every
        // compared word matches its reference array.
        int t0 = CommonUtilsKt.readInt(bytes, 28) & Integer.MAX_VALUE;
        int[] bound = CommonUtilsKt.fieldBound;
        int y0 = bound[7] ^ t0;
        int[] excluded1 = CommonUtilsKt.excludedY1;
        int y1 = excluded1[7] ^ t0;
        int[] excluded2 = CommonUtilsKt.excludedY2;
        int y2 = excluded2[7] ^ t0;
        int yHigh = t0;
        for (int i7 = 6; i7 > 0; i7--) {
            int t1 = CommonUtilsKt.readInt(bytes, i7 * 4);
            yHigh |= t1;
            y0 |= t1 ^ bound[i7];
            y1 |= t1 ^ excluded1[i7];
            y2 |= t1 ^ excluded2[i7];
        }
        int t2 = CommonUtilsKt.readInt(bytes, 0);
        boolean isCanonicalFieldElement;
        // Adding Integer.MIN_VALUE flips the sign bit, so signed comparisons order the low word as
        // unsigned.
        if (yHigh == 0 && t2 + Integer.MIN_VALUE <= -2147483647) {
            isCanonicalFieldElement = false;
        } else if (y0 != 0 || t2 + Integer.MIN_VALUE < bound[0] - -2147483647) {
            isCanonicalFieldElement = ((excluded1[0] ^ t2 | y1) != 0) && ((excluded2[0] ^ t2 | y2) != 0);
        } else {
            isCanonicalFieldElement = false;
        }

        PublicKey parsed = null;
        if (isCanonicalFieldElement) {
            KeyBytes keyBytes = new KeyBytes((byte) 0);
            if (CommonUtilsKt.decodePoint(bytes, false, keyBytes)) {
                int[] yz = new int[20];
                CommonUtilsKt.copyElement(keyBytes.x, 0, yz, 0);
                CommonUtilsKt.copyElement(keyBytes.y, 0, yz, 10);
                parsed = new PublicKey(yz);
            }
        }
        if (parsed == null) {
            // Rejected encodings and failed decodes throw the same exception.
            throw new IllegalArgumentException("invalid public key");
        }
        this.key = parsed;
    }

    public PublicKey() {
        this.key = new Entropy();
    }
}
