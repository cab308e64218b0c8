/*
 * Serializable marker with two shared instances told apart by kind: kind 1 has the fixed hash 0
 * and the name "EmptyCoroutineContext", while kind 0 keeps Object's identity hash and default
 * string.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyContext implements Serializable {
    public static final EmptyContext EMPTY = new EmptyContext((byte) 0);
    public static final EmptyContext EMPTY_TAG = new EmptyContext((byte) 1);
    public final byte kind;

    public EmptyContext(byte type) {
        this.kind = type;
    }

    @Override
    public int hashCode() {
        switch (kind) {
            case 1:
                return 0;
            default:
                return super.hashCode();
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "EmptyCoroutineContext";
            default:
                return super.toString();
        }
    }
}
