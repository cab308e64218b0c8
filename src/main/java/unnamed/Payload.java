/*
 * A value object holding the license payload contents: the packs and keys lists, a map of files,
 * and the checkedAt and refreshBy strings. equals and hashCode both use all five fields, so two
 * payloads with the same contents are equal and hash alike. toString lists the fields in
 * declaration order.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class Payload
{
    public final ArrayList packs;
    public final ArrayList keys;
    public final LinkedHashMap files;
    public final String checkedAt;
    public final String refreshBy;

    public Payload(final ArrayList packs, final ArrayList keys, final LinkedHashMap files, final String checkedAt, final String refreshBy)
    {
        this.packs = packs;
        this.keys = keys;
        this.files = files;
        this.checkedAt = checkedAt;
        this.refreshBy = refreshBy;
    }

    @Override
    public final boolean equals(final Object o)
    {
        // The identity check short-circuits before any field comparison.
        if (this != o)
        {
            if (o instanceof Payload)
            {
                final Payload payload = (Payload) o;
                return this.packs.equals(payload.packs) && this.keys.equals(payload.keys) && this.files.equals(payload.files) && this.checkedAt.equals(payload.checkedAt) && this.refreshBy.equals(payload.refreshBy);
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode()
    {
        // Folds the field hashes in the order packs, keys, files, checkedAt, refreshBy as h = h*31
        // + next, and "| 0" leaves each int unchanged. With every field hash equal to 1, the
        // result is 32, then 993, then 30784, then 954305.
        return this.refreshBy.hashCode() + (this.checkedAt.hashCode() + ((this.files.hashCode() + ((this.keys.hashCode() + (this.packs.hashCode() * 31 | 0)) * 31 | 0)) * 31 | 0)) * 31 | 0;
    }

    @Override
    public final String toString()
    {
        return "Payload(packs=" + this.packs + ", keys=" + this.keys + ", files=" + this.files + ", checkedAt=" + this.checkedAt + ", refreshBy=" + this.refreshBy + ")";
    }
}
