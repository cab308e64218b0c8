/*
 * Immutable catalog entry with field-wise equality, hashing and a readable string form; family may
 * be null, while hashCode needs every other object field non-null.
 */
package unnamed;

import java.util.ArrayList;

/** A character listed in the signed catalog. */
public final class CatalogCharacter {
    public final ArrayList fingerprints;
    public final String family;
    public final String id;
    public final ArrayList models;
    public final String name;
    public final long previewBytes;
    public final String previewSha256;

    /**
     * Both lists are stored by reference, not copied, so later changes by the caller show up in
     * equals, hashCode and toString.
     */
    public CatalogCharacter(String id, String name, String previewSha256, long previewBytes, ArrayList fingerprints, ArrayList models, String family) {
        this.id = id;
        this.name = name;
        this.previewSha256 = previewSha256;
        this.previewBytes = previewBytes;
        this.fingerprints = fingerprints;
        this.models = models;
        this.family = family;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof CatalogCharacter)) {
                return false;
            }
            CatalogCharacter catalogCharacter = (CatalogCharacter) obj;
            // Checks run id, name, preview hash, size, fingerprints, models, then family; the
            // lists compare element by element in order, so the same fingerprints in another order
            // make the entries unequal.
            if (!this.id.equals(catalogCharacter.id) || !this.name.equals(catalogCharacter.name) || !this.previewSha256.equals(catalogCharacter.previewSha256) || this.previewBytes != catalogCharacter.previewBytes || !this.fingerprints.equals(catalogCharacter.fingerprints) || !this.models.equals(catalogCharacter.models) || !CommonUtilsKt.areEqual(this.family, catalogCharacter.family)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds fields in constructor order with a multiplier of 31, then adds family last,
        // counting 0 when it is null, so entries that are equal by equals hash alike.
        int hashCode = ((((((((((this.id.hashCode() * 31) + this.name.hashCode()) * 31) + this.previewSha256.hashCode()) * 31) + Long.hashCode(this.previewBytes)) * 31) + this.fingerprints.hashCode()) * 31) + this.models.hashCode()) * 31;
        String str = this.family;
        return hashCode + (str == null ? 0 : str.hashCode());
    }

    public String toString() {
        // Lists print through their own toString, and a null family prints as null.
        return "CatalogCharacter(id=" + this.id + ", name=" + this.name + ", previewSha256=" + this.previewSha256 + ", previewBytes=" + this.previewBytes + ", fingerprints=" + this.fingerprints + ", models=" + this.models + ", family=" + this.family + ")";
    }
}
