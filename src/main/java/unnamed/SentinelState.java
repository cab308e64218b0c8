/*
 * Two distinct shared TaskState instances, UNKNOWN and EMPTY, with no fields.
 */
package unnamed;

public final class SentinelState extends TaskState {
    public static final SentinelState UNKNOWN = new SentinelState();
    public static final SentinelState EMPTY = new SentinelState();
}
