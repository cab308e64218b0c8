/*
 * Flags code points 0–31 and 127–159 (the C0 controls, DEL and the C1 controls) so that
 * isValidName rejects them.
 */
package unnamed;

import java.util.function.IntPredicate;

public final class ControlCharPredicate implements IntPredicate
{
    @Override
    public final boolean test(final int i)
    {
        return i <= 31 || (i >= 127 && i < 160);
    }
}
