package unnamed;

/**
 * A function of no arguments. UI actions return LicenseManager.UNIT.
 */
public interface Action {
    Object run();
}
