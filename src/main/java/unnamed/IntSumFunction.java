/*
 * Adds two Number arguments after truncating each with intValue, and returns the boxed int sum.
 * For example, 2.9 and 3 give 5.
 */
package unnamed;

import java.util.function.BiFunction;

public final class IntSumFunction implements BiFunction {
    @Override // java.util.function.BiFunction
    public final Object apply(Object obj, Object obj2) {
        PlusOperator instance = PlusOperator.PLUS;
        int intValue = ((Number) obj).intValue();
        return ((Number) obj2).intValue() + intValue;
    }
}
