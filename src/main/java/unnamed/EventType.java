package unnamed;

/**
 * The events without data, told apart by reference. REBUILD follows initialization, CLEAN_REBUILD
 * an applied catalog, REFRESH a changed price table, and UPDATE_INTRO a forced licence refresh.
 */
public final class EventType extends Event {
    public static final EventType REBUILD = new EventType();
    public static final EventType CLEAN_REBUILD = new EventType();
    public static final EventType REFRESH = new EventType();
    public static final EventType UPDATE_INTRO = new EventType();

    private EventType() {
    }
}
