/*
 * Immutable character record with value equality; bundled entries carry a null preview hash and
 * zero size.
 */
package unnamed;

/** A character known to this install, with its optional preview hash and size. */
public final class KnownCharacter {
    public final long previewBytes;
    public final String name;
    public final String id;
    public final String previewSha256;

    public KnownCharacter(String id, String name, String previewSha256, long previewBytes) {
        this.id = id;
        this.name = name;
        this.previewSha256 = previewSha256;
        this.previewBytes = previewBytes;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof KnownCharacter)) {
                return false;
            }
            KnownCharacter knownCharacter = (KnownCharacter) obj;
            // this.id and this.name must be non-null or this throws; the preview hash is compared
            // null-safely, so two null hashes match.
            if (!this.id.equals(knownCharacter.id) || !this.name.equals(knownCharacter.name) || !CommonUtilsKt.areEqual(this.previewSha256, knownCharacter.previewSha256) || this.previewBytes != knownCharacter.previewBytes) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds id, name, preview hash (0 when null) and size with a multiplier of 31, covering
        // exactly the fields equals compares, so equal records hash alike.
        int hashCode = ((this.id.hashCode() * 31) + this.name.hashCode()) * 31;
        String str = this.previewSha256;
        return ((hashCode + (str == null ? 0 : str.hashCode())) * 31) + Long.hashCode(this.previewBytes);
    }

    public String toString() {
        // A null preview hash prints as null.
        return "KnownCharacter(id=" + this.id + ", name=" + this.name + ", previewSha256=" + this.previewSha256 + ", previewBytes=" + this.previewBytes + ")";
    }
}
