/*
 * A Content variant that keeps the list of items it was given.
 */
package unnamed;

import java.util.List;

public final class ItemList implements Content
{
    public final List items;

    public ItemList(final List items)
    {
        this.items = items;
    }
}
