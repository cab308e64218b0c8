/*
 * Holds a failure message and two flags as an immutable value; equals compares all three fields,
 * and hashCode folds them in the same order.
 */
package unnamed;

/**
 * Failure result. It prints as "Failed(...)".
 */
public final class UnlockFailed extends UnlockEvent {

    public final String message;
    public final boolean keyInUse;
    public final boolean canMove;

    public UnlockFailed(String error, boolean keyInUse, boolean canMove) {
        this.message = error;
        this.keyInUse = keyInUse;
        this.canMove = canMove;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof UnlockFailed)) {
                // The class is final, so the instanceof check admits only UnlockFailed itself.
                return false;
            } else if (!CommonUtilsKt.areEqual(this.message, ((UnlockFailed)other).message)) {
                return false;
            } else if (this.keyInUse != ((UnlockFailed)other).keyInUse) {
                return false;
            } else {
                return this.canMove == ((UnlockFailed)other).canMove;
            }
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        // hashCode dereferences message, so it expects a non-null message.
        int result = this.message.hashCode() * 31;
        // For message "a" (hash 97), keyInUse true and canMove false: (97*31 + 1231)*31 + 1237 =
        // 132615.
        result = (result + Boolean.hashCode(this.keyInUse))*31;
        return result + Boolean.hashCode(this.canMove);
    }

    @Override
    public final String toString() {
        return "Failed(message=" + this.message + ", keyInUse=" + this.keyInUse + ", canMove=" + this.canMove + ")";
    }
}
