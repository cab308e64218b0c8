/*
 * Immutable version and url pair with value equality. Two instances are equal when both strings
 * are equal.
 */
package unnamed;

public final class UpdateInfo {
    public final String url;
    public final String version;

    public UpdateInfo(String version, String url) {
        this.version = version;
        this.url = url;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) other;
        return this.version.equals(updateInfo.version) && this.url.equals(updateInfo.url);
    }

    @Override
    public final int hashCode() {
        // Combines both fields with a factor of 31, matching the fields that equals compares.
        return this.url.hashCode() + (this.version.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "Update(version=" + this.version + ", url=" + this.url + ")";
    }
}
