/*
 * The success variant of UnlockEvent, carrying a Payload. Equality, hash and text all come from
 * that payload, so two Ok values with equal payloads are equal. A null payload makes equals and
 * hashCode throw.
 */
package unnamed;

public final class Ok extends UnlockEvent {

    public final Payload payload;

    public Ok(Payload token) {
        this.payload = token;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof Ok)) {
                return false;
            } else {
                return this.payload.equals(((Ok)other).payload);
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        return this.payload.hashCode();
    }

    @Override
    public final String toString() {
        return "Ok(payload=" + this.payload + ")";
    }
}
