package unnamed;

/**
 * Thrown when a value matches none of the cases a switch expects.
 */
public final class UnmatchedCaseException extends RuntimeException {
}
