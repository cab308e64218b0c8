/*
 * Wraps varargs as a fixed-size list backed by the array, or as the shared EmptyList when there
 * are none.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ListsKt extends CommonUtilsKt {
    public static List listOf(Object... elements) {
        return ((elements.length > 0) ? Arrays.asList(elements) : EmptyList.INSTANCE);
    }
}
