/*
 * An IllegalStateException with a message, whose getCause returns the public cause field, which
 * can be set separately from construction.
 */
package unnamed;

public final class CatalogException extends IllegalStateException
{
    public Exception cause;

    @Override
    public final Throwable getCause()
    {
        return this.cause;
    }

    public CatalogException(final String s)
    {
        super(s);
    }
}
