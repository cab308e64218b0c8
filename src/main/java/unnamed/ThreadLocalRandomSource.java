/*
 * A ThreadLocalRandomBase variant whose getRandom returns the Random held by a RandomHolder that
 * each instance creates once.
 */
package unnamed;

import java.util.Random;

public final class ThreadLocalRandomSource extends ThreadLocalRandomBase
{
    public final RandomHolder randomHolder;

    public ThreadLocalRandomSource()
    {
        this.randomHolder = new RandomHolder();
    }

    @Override
    public final Random getRandom()
    {
        final Object value = this.randomHolder.get();
        return (Random)value;
    }
}
