/*
 * Wraps a Class so that two wrappers are equal when their classes are equal, with hashing and
 * printing taken from that class.
 */
package unnamed;

public final class ClassReference2 implements ClassBacked {

    public final Class jClass;

    public ClassReference2(Class jClass) {
        // Calling getClass on the argument throws NullPointerException for a null class before the
        // field is set.
        jClass.getClass();
        this.jClass = jClass;
    }

    @Override
    public final boolean equals(Object o) {
        return (o instanceof ClassReference2) && CommonUtilsKt.areEqual(this.jClass, ((ClassReference2) o).jClass);
    }

    @Override
    public final int hashCode() {
        return this.jClass.hashCode();
    }

    @Override
    public final String toString() {
        return this.jClass + " (Kotlin reflection is not available)";
    }
}
