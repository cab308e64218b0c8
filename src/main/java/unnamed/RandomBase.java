/*
 * Base random source whose methods delegate to one shared implementation, chosen once in the
 * static initializer by SDK level. nextIntRange turns raw ints and bit draws from that
 * implementation into a value in [range, range2).
 */
package unnamed;

public abstract class RandomBase {

    public static final DefaultRandom DEFAULT = new DefaultRandom();
    public static final ThreadLocalRandomBase implementation;

    static {
        Integer sdkInt = SdkVersion.sdkInt;
        // If sdkInt is below 34, ThreadLocalRandomSource is used; if it is 34 or above, or null,
        // RandomImpl is used.
        implementation = sdkInt != null && sdkInt.intValue() < 34 ? new ThreadLocalRandomSource() : new RandomImpl();
    }

    public RandomBase() {
    }

    public int nextBits(int i) {
        return implementation.nextBits(i);
    }

    public int nextInt() {
        return implementation.nextInt();
    }

    public int nextIntRange(int range, int range2) {
        if (range2 > range) {
            int range3 = range2 - range;
            if (range3 > 0 || range3 == Integer.MIN_VALUE) {
                // A power-of-two span needs no rejection: for [10, 18) the span is 8, so
                // nextBits(3) + 10 gives 10 to 17 evenly.
                if ((-range3 & range3) == range3) {
                    return nextBits(31 - Integer.numberOfLeadingZeros(range3)) + range;
                }
                while (true) {
                    // Shifting right drops the sign bit, giving a value in 0 to 2^31 - 1.
                    int nextInt = nextInt() >>> 1;
                    int i = nextInt % range3;
                    // The sum overflows to negative only when nextInt falls in the last incomplete
                    // block of span values, and those draws are retried so every remainder is
                    // equally likely.
                    if ((nextInt - i) + (range3 - 1) >= 0) {
                        return i + range;
                    }
                }
            } else {
                // The span overflowed an int, so draw until a value falls in range.
                while (true) {
                    int candidate = nextInt();
                    if (range <= candidate && candidate < range2) {
                        return candidate;
                    }
                }
            }
        }
        // Reached when range2 is not greater than range, as for [5, 5).
        String msg = "Random range is empty: [" + range + ", " + range2 + ").";
        throw new IllegalArgumentException(msg.toString());
    }

    public RandomBase(int i) {
    }
}
