/*
 * Serializable random source that takes nextFloat from the implementation chosen once in
 * RandomBase's static initializer.
 */
package unnamed;

import java.io.Serializable;

public final class DefaultRandom extends RandomBase implements Serializable {

    public final float nextFloat() {
        return RandomBase.implementation.getRandom().nextFloat();
    }

    @Override
    public final int nextIntRange(int range, int range2) {
        throw null;
    }

    public DefaultRandom() {
        super(0);
    }
}
