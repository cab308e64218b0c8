package unnamed;

/**
 * Draws from ThreadLocalRandom.current(), the inherited getRandom. Used from API 34.
 */
public final class RandomImpl extends ThreadLocalRandomBase {
    public RandomImpl() {
        super();
    }
}
