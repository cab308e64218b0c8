/*
 * Holds a single shared PLUS instance, built with arity 2, int as the owner, the name "plus" and
 * the signature "plus(I)I"; all of its behavior is inherited.
 */
package unnamed;

public final class PlusOperator extends BaseOperator implements Operator {
    public static final PlusOperator PLUS = new PlusOperator(2, EmptyContext.EMPTY, int.class, "plus", "plus(I)I");

    public PlusOperator(int arity, Object receiver, Class ownerClass, String name, String signature) {
        super(arity, receiver, ownerClass, name, signature);
    }
}
