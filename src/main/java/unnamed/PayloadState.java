/*
 * Pairs a Payload with a boolean stating whether it was verified.
 */
package unnamed;

public final class PayloadState
{
    public final boolean verified;
    public final Payload payload;

    public PayloadState(final boolean verified, final Payload payload)
    {
        this.verified = verified;
        this.payload = payload;
    }
}
