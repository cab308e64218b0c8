/*
 * Wraps a Java Class as a KClass. Equality and hashing both go through
 * CommonUtilsKt.getJavaObjectType, so two references are equal when that call gives equal results
 * for both. When the class loads, a static initializer pairs each function interface with its
 * position and builds a map from those pairs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.functions.Function6;
import kotlin.jvm.functions.Function7;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.functions.Function9;
import kotlin.jvm.functions.Function10;
import kotlin.jvm.functions.Function11;
import kotlin.jvm.functions.Function12;
import kotlin.jvm.functions.Function13;
import kotlin.jvm.functions.Function14;
import kotlin.jvm.functions.Function15;
import kotlin.jvm.functions.Function16;
import kotlin.jvm.functions.Function17;
import kotlin.jvm.functions.Function18;
import kotlin.jvm.functions.Function19;
import kotlin.jvm.functions.Function20;
import kotlin.jvm.functions.Function21;
import kotlin.jvm.functions.Function22;

public final class ClassReference implements KClass {
    /**
     * Public and final, so it is set once by the constructor and read directly by other code.
     */
    public final Class jClass;

    static {
        // Maps each function interface to its arity; the result is not kept
        Iterable classes = ListsKt.listOf(new Class[]{Action.class, Transformer.class, Function2.class,
                Function3.class, Function4.class, Function5.class, Function6.class,
                Function7.class, Function8.class, Function9.class, Function10.class,
                Function11.class, Function12.class, Function13.class, Function14.class,
                Function15.class, Function16.class, Function17.class, Function18.class,
                Function19.class, Function20.class, Function21.class, Function22.class});
        // Presizes the list to the collection's size, or to 10 when collectionSizeOrDefault cannot
        // tell the size.
        ArrayList list = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(classes, 10));
        int mapIndex = 0;
        int index = 0;
        for (Object obj : classes) {
            int next = index + 1;
            // The index goes negative only if the int counter wraps past Integer.MAX_VALUE, and
            // this check stops a negative arity from being paired.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Class functionClass = (Class) obj;
            // Arity is the array position, so Action maps to 0, Transformer to 1, Function2 to 2,
            // and Function22 to 22.
            Integer arity = index;
            list.add(new Pair(functionClass, arity));
            index = next;
        }
        int size = list.size();
        // An empty list builds no map, a single pair builds a singleton map, and a longer list
        // builds a LinkedHashMap that keeps array order; the 23 classes here take the
        // LinkedHashMap branch.
        if (size != 0) {
            if (size != 1) {
                Map map = new LinkedHashMap<>(MapUtils.mapCapacity(list.size()));
                int listSize = list.size();
                while (mapIndex < listSize) {
                    Object obj = list.get(mapIndex);
                    mapIndex++;
                    Pair pair = (Pair) obj;
                    // Each class appears once, so no put overwrites an earlier pair and all 23
                    // pairs end up in the map.
                    map.put(pair.key, pair.value);
                }
            } else {
                Pair pair = (Pair) list.get(0);
                Collections.singletonMap(pair.key, pair.value);
            }
        }
    }

    public ClassReference(Class jClass) {
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object other) {
        // Anything that is not a ClassReference, including null, gives false before
        // getJavaObjectType is called.
        return (other instanceof ClassReference) && CommonUtilsKt.getJavaObjectType(this).equals(CommonUtilsKt.getJavaObjectType((ClassReference) other));
    }

    @Override
    public final int hashCode() {
        // Hashes the same value that equals compares, so references that are equal also share a
        // hash code.
        return CommonUtilsKt.getJavaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        // The wrapped Class's own toString comes first, followed by a fixed note.
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
