package unnamed;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

// byte buffer; the no-argument kind wipes its contents on reset
public final class SignatureBuffer extends ByteArrayOutputStream {
    public final byte kind;

    public SignatureBuffer() {
        super();
        this.kind = 0;
    }

    /**
     * The sized form gets kind 1, whose reset leaves old bytes in place.
     */
    public SignatureBuffer(int size) {
        super(size);
        this.kind = 1;
    }

    // the buffered payload
    public byte[] getBuffer() {
        // Returns the backing array itself, which may be longer than the payload; only the first
        // count bytes are valid.
        byte[] byteArray = this.buf;
        return byteArray;
    }

    // verifies the buffered payload against a 64-byte signature, then clears the buffer
    public synchronized boolean verify(PublicKey publicKey, byte[] signature) {
        // A wrong-length signature fails but still clears the buffer.
        if (64 != signature.length) {
            reset();
            return false;
        }
        // Only the first count bytes are checked.
        boolean verify = CommonUtilsKt.verifySignature(signature, (PublicKey) publicKey.key, (byte) 0, this.buf, this.count);
        reset();
        return verify;
    }

    @Override
    public void reset() {
        switch (kind) {
            case 0:
                synchronized (this) {
                    // Kind 0 zeroes the written bytes before resetting count.
                    Arrays.fill(this.buf, 0, this.count, (byte) 0);
                    this.count = 0;
                }
                return;
            default:
                super.reset();
                return;
        }
    }
}
