package unnamed;

/**
 * Marks a reference to a class.
 */
public interface KClass {
}
