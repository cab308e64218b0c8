/*
 * Shared raw ThreadLocal, so each thread sees its own value, initially null.
 */
package unnamed;

public abstract class ThreadLocalHolder {

    public static final ThreadLocal holder = new ThreadLocal<>();
}
