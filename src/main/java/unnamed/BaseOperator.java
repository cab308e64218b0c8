package unnamed;

/**
 * A reference to a function: its arity, bound receiver, owner class, name and JVM signature.
 */
public abstract class BaseOperator {
    public final int arity;
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;

    public BaseOperator(int arity, Object receiver, Class owner, String name, String signature) {
        this.arity = arity;
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
    }
}
