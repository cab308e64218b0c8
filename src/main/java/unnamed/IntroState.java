package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Which server characters have been announced. seen stays null until the first signed catalog;
 * upgrade says the app had settings before that, so the catalog's characters are news to it.
 */
public final class IntroState {
    public final boolean upgrade;
    public final List seen;

    public IntroState(boolean upgrade, List seen) {
        this.upgrade = upgrade;
        this.seen = seen;
    }

    /**
     * Starts the seen list at the first signed catalog: empty after an upgrade, else the catalog's
     * new ids, which a fresh install doesn't announce. Null when nothing changes.
     */
    public final IntroState withCatalog(CharacterCatalog catalog) {
        if (this.seen != null || catalog.verified == null) {
            return null;
        }
        return new IntroState(this.upgrade, this.upgrade ? new ArrayList() : new ArrayList(catalog.newIds));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IntroState)) {
            return false;
        }
        IntroState that = (IntroState) other;
        return this.upgrade == that.upgrade && CommonUtilsKt.areEqual(this.seen, that.seen);
    }

    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.upgrade) * 31 + (this.seen == null ? 0 : this.seen.hashCode());
    }
}
