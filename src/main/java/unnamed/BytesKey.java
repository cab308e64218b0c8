/*
 * Map key pairing a byte array with a 16-bit code, compared by array content and code.
 */
package unnamed;

import java.util.Arrays;

public final class BytesKey {
	public final byte[] bytes;
	public final short code;

	public BytesKey(byte[] bytes, int code) {
		// The clone keeps later writes to the caller's array from changing this key's equality or
		// hash.
		this.bytes = bytes.clone();
		// Only the low 16 bits survive, so codes 0 and 65536 make equal keys.
		this.code = (short) code;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof BytesKey other && other.code == this.code && Arrays.equals(this.bytes, other.bytes);
	}

	@Override
	public int hashCode() {
		int codeHash = 0;
		if (this.bytes != null) {
			codeHash = this.bytes.length + 1;
			for (int i = this.bytes.length - 1; i >= 0; i--) {
				codeHash = codeHash * 257 ^ this.bytes[i];
			}
		}

		return this.code ^ codeHash;
	}
}
