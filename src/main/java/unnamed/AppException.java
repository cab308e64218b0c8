/*
 * Checked exception that carries only a message, handed to Exception's constructor.
 */
package unnamed;

public final class AppException extends Exception {
    public AppException(String s) {
        super(s);
    }
}
