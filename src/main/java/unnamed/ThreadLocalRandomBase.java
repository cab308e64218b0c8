/*
 * Draws every random value from the calling thread's ThreadLocalRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class ThreadLocalRandomBase extends RandomBase {
    @Override
    public final int nextBits(int bitCount) {
        // Keeps the top bitCount bits of a random int. The mask is all ones for positive counts
        // and 0 when bitCount is 0, so 8 bits give a value from 0 to 255.
        return -bitCount >> 31 & (getRandom().nextInt() >>> (32 - bitCount));
    }

    @Override
    public final int nextInt() {
        return getRandom().nextInt();
    }

    public Random getRandom() {
        Random random = ThreadLocalRandom.current();
        return random;
    }

    public ThreadLocalRandomBase() {
        super(0);
    }
}
