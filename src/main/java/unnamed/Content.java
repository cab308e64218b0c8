package unnamed;

/**
 * Marks a holder of delimiter items.
 */
public interface Content {
}
