package unnamed;

/**
 * Marks a two-argument operator reference.
 */
public interface Operator {
}
