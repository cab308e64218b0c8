package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps a Java Class. Equality and hash both go through getJavaObjectType, so they stay consistent
 * with each other.
 */
public final class ClassReference implements KClass {
    public final Class jClass;

    static {
        // Maps each function interface to its arity; the result is not kept
        Iterable classes = ArrayExtensions.asList(new Class[]{Action.class, Transformer.class, ItemContainer.class,
                FunctionArity3.class, FunctionArity4.class, FunctionArity5.class, FunctionArity6.class,
                FunctionArity7.class, FunctionArity8.class, FunctionArity9.class, FunctionArity10.class,
                FunctionArity11.class, FunctionArity12.class, FunctionArity13.class, FunctionArity14.class,
                FunctionArity15.class, FunctionArity16.class, FunctionArity17.class, FunctionArity18.class,
                FunctionArity19.class, FunctionArity20.class, FunctionArity21.class, FunctionArity22.class});
        ArrayList list = new ArrayList<>(IterableExtensions.collectionSizeOrDefault(classes, 10));
        int mapIndex = 0;
        int index = 0;
        for (Object obj : classes) {
            int next = index + 1;
            // Index counts up from 0, so it is negative only after int overflow.
            if (index < 0) {
                throw new ArithmeticException("Index overflow has happened.");
            }
            Class functionClass = (Class) obj;
            // Arity is the array position, so Action maps to 0, Transformer to 1, ItemContainer to
            // 2, and FunctionArity22 to 22.
            Integer arity = index;
            list.add(new Pair(functionClass, arity));
            index = next;
        }
        int size = list.size();
        // No map for an empty list, a singleton map for one entry, and an insertion-ordered map
        // otherwise. With 23 entries, only the last branch runs.
        if (size != 0) {
            if (size != 1) {
                Map map = new LinkedHashMap<>(MapExtensions.mapCapacity(list.size()));
                int listSize = list.size();
                while (mapIndex < listSize) {
                    Object obj = list.get(mapIndex);
                    mapIndex++;
                    Pair pair = (Pair) obj;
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
        return (other instanceof ClassReference) && CommonUtilsKt.getJavaObjectType(this).equals(CommonUtilsKt.getJavaObjectType((ClassReference) other));
    }

    @Override
    public final int hashCode() {
        return CommonUtilsKt.getJavaObjectType(this).hashCode();
    }

    @Override
    public final String toString() {
        // Shows the wrapped class as is, not the type used for equality.
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
