/*
 * An Action whose run returns LicenseManager.UNIT for every kind and does nothing else.
 */
package unnamed;

public final class NoOpAction implements Action {
    public final byte kind;

    public NoOpAction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object run() {
        switch (kind) {
        case 0 -> { return LicenseManager.UNIT; }
        default -> { return LicenseManager.UNIT; }
        }
    }
}
