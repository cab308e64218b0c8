package unnamed;

/**
 * Marks a declaration container backed by a Java class.
 */
public interface ClassBacked {
}
