/*
 * An event that carries a preview id. Equality, hash and text form all come from that id alone, so
 * two instances with the same id act as the same key.
 */
package unnamed;

public final class PreviewKey extends Event {
    public final String previewId;

    public PreviewKey(String previewId) {
        this.previewId = previewId;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || ((obj instanceof PreviewKey) && this.previewId.equals(((PreviewKey) obj).previewId));
    }

    @Override
    public final int hashCode() {
        return this.previewId.hashCode();
    }

    @Override
    public final String toString() {
        return "Preview(id=" + this.previewId + ')';
    }
}
