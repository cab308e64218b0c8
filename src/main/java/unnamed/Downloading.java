/*
 * Task state that carries a download percentage, with equality, hash and text depending only on
 * percent, so two Downloading(40) values compare equal.
 */
package unnamed;

public final class Downloading extends TaskState {
    public final int percent;

    public Downloading(int percent) {
        super();
    this.percent = percent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
    if (!(other instanceof Downloading)) return false;
    var that = ((Downloading)(other));
    return (this.percent == that.percent);
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.percent);
    }

    @Override
    public final String toString() {
        return "Downloading(percent=" + this.percent + ")";
    }
}
