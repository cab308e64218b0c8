/*
 * A static initializer looks up Throwable's public addSuppressed(Throwable) by reflection and
 * stores it in ADD_SUPPRESSED, or null when the scan finds no match. A second scan over the same
 * array then picks the first method named getSuppressed.
 */
package unnamed;

import java.lang.reflect.Method;

/** Busca Throwable.addSuppressed(Throwable) por reflexión. */
public abstract class SuppressedMethods {
    /**
     * Null when no method matched, so any use must handle that case.
     */
    public static final Method ADD_SUPPRESSED;

    static {
        Method method;
        Method[] candidates = Throwable.class.getMethods();
        candidates.getClass();

        Method getSuppressedMethod = null;
        Method[] searchIn = candidates;
        int length = searchIn.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                method = null;
                break;
            }
            Method candidate = searchIn[i];
            if (CommonUtilsKt.areEqual(candidate.getName(), "addSuppressed")) {
                Class[] parameterTypes = candidate.getParameterTypes();
                parameterTypes.getClass();

                Class<?> cls = null;
                // cls stays null unless there is exactly one parameter, so overloads with other
                // arities fail the comparison with Throwable.class.
                if (parameterTypes.length == 1) {
                    cls = parameterTypes[0];
                }
                if (CommonUtilsKt.areEqual(cls, Throwable.class)) {
                    method = candidate;
                    break;
                }
            }
            i++;
        }
        ADD_SUPPRESSED = method;

        // El resultado de esta búsqueda no se usa.
        Method[] searchIn2 = candidates;
        int length2 = searchIn2.length;
        int i2 = 0;
        while (true) {
            if (i2 >= length2) {
                break;
            }
            Method candidate2 = searchIn2[i2];
            if (CommonUtilsKt.areEqual(candidate2.getName(), "getSuppressed")) {
                getSuppressedMethod = candidate2;
                break;
            }
            i2++;
        }

    }
}
