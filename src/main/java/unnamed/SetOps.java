/*
 * union returns a new LinkedHashSet with set's elements first, in their order, followed by any new
 * elements of other. Neither input is changed.
 */
package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;

public abstract class SetOps extends CommonUtilsKt {
    public static LinkedHashSet union(LinkedHashSet set, Collection other) {
        other.getClass();
        int otherSize = other.size();
        // The capacity is sized for both sizes together; duplicates only make it larger than
        // needed.
        LinkedHashSet result = new LinkedHashSet(MapUtils.mapCapacity(set.size() + otherSize));
        result.addAll(set);
        CollectionUtils.addAll(result, other);
        return result;
    }
}
