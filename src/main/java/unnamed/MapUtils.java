package unnamed;

import kotlin.collections.MapsKt;

import java.util.LinkedHashMap;
import java.util.Map;

public final class MapUtils {
    /**
     * A HashMap capacity that holds expectedSize entries without growing.
     */
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }

    /**
     * Throws NoSuchElementException when the key is missing.
     */
    public static Object getValue(Map map, Object key) {
        return MapsKt.getValue(map, key);
    }

    /**
     * A new mutable map of the pairs, in their order.
     */
    public static LinkedHashMap pairsToMap(Pair... pairs) {
        LinkedHashMap map = new LinkedHashMap(mapCapacity(pairs.length));
        for (Pair pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
