/*
 * Task state that carries a failure message, with equality and hash following the message. message
 * must not be null, because equals and hashCode call methods on it.
 */
package unnamed;

public final class Failed extends TaskState {
    public final String message;

    public Failed(String message) {
        super();
    this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
    if (!(other instanceof Failed)) return false;
    var that = ((Failed)(other));
    return this.message.equals(that.message);
    }

    @Override
    public final int hashCode() {
        return this.message.hashCode();
    }

    @Override
    public final String toString() {
        return "Failed(message=" + this.message + ")";
    }
}
