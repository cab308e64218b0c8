package unnamed;

import java.util.Random;

/**
 * One Random per thread, for ThreadLocalRandomSource below API 34.
 */
public final class RandomHolder extends ThreadLocal<Random> {
    @Override
    protected Random initialValue() {
        return new Random();
    }
}
