package unnamed;

/**
 * Result of a licence request: Ok or Failed2.
 */
public abstract class UnlockEvent {
    protected UnlockEvent() {
    }
}
