package unnamed;

/**
 * Something that happened, posted to PetTasks.listeners on the main thread. The cases are the
 * EventType constants and PreviewKey.
 */
public abstract class Event {
    protected Event() {
    }
}
