package unnamed;

/**
 * Result of a licence request: Ok or UnlockFailed.
 */
public abstract class UnlockEvent {
    protected UnlockEvent() {
    }
}
