/*
 * Shares the JDK's immutable empty iterator as one static instance.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;

public final class EmptyIterator {
    public static final Iterator INSTANCE = Collections.emptyIterator();
}
