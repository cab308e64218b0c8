/*
 * A value that names a file by its SHA-256 text and byte count and compares on both. PackStateTask
 * looks one up per pack id in a license payload before starting a download.
 */
package unnamed;

public final class FileRef {
    public final String sha256;
    public final long byteCount;

    public FileRef(String sha256, long byteCount) {
        this.sha256 = sha256;
        this.byteCount = byteCount;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof FileRef) {
            FileRef fileRef = (FileRef) obj;
            return this.sha256.equals(fileRef.sha256) && this.byteCount == fileRef.byteCount;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31 multiplier: a sha256 hash of 2 and a byteCount of 5 give 5 + 62 = 67.
        return Long.hashCode(this.byteCount) + (this.sha256.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "FileRef(sha256=" + this.sha256 + ", bytes=" + this.byteCount + ')';
    }
}
