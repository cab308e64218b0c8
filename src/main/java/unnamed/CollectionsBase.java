package unnamed;

/**
 * Root of the collection helper classes.
 */
public abstract class CollectionsBase {
}
