/*
 * Serializable holder of two values with null-safe equality and hashing over both slots.
 */
package unnamed;

import java.io.Serializable;

public final class Pair implements Serializable {
    public final Object key;
    public final Object value;

    /**
     * The value must be Serializable while the key may be any object; both are stored as Object.
     */
    public Pair(Object key, Serializable value) {
        this.key = key;
        this.value = value;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        if (!CommonUtilsKt.areEqual(this.key, pair.key) || !CommonUtilsKt.areEqual(this.value, pair.value)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        Object obj = this.key;
        // A null slot counts as 0, and the key is weighted by 31, so swapping key and value
        // usually changes the hash.
        int hashCode = (obj == null ? 0 : obj.hashCode()) * 31;
        Object obj2 = this.value;
        return hashCode + (obj2 != null ? obj2.hashCode() : 0);
    }

    public String toString() {
        // Renders as (key, value), printing null for an empty slot.
        return "(" + key + ", " + value + ")";
    }
}
