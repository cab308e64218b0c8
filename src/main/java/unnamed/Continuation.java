package unnamed;

/**
 * A step that can be resumed with a result.
 */
public interface Continuation {
    EmptyContext getContext();

    void resumeWith(Object result);
}
