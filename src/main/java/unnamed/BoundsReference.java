package unnamed;

/**
 * The bound reference PreviewStore::bounds: apply(byte[]) gives the image's (width, height) or
 * null.
 */
public final class BoundsReference extends BaseOperator implements Transformer {
    public BoundsReference(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature);
    }

    @Override
    public final Object apply(Object value) {
        return ((PreviewStore) this.receiver).bounds((byte[]) value);
    }
}
