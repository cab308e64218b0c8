/*
 * Computes a value from an Action on the first getValue and caches it, with the LicenseManager.TWO
 * object marking the not-yet-computed state.
 */
package unnamed;

import java.io.Serializable;

public final class Lazy extends Object implements Serializable {
    public volatile Object _value;
    public Action initializer;
    public final Object lock;

    public Lazy(Action action) {
        this.initializer = action;
        this._value = LicenseManager.TWO;
        this.lock = this;
    }

    /**
     * Uses double-checked locking: the volatile read skips the lock once the value is set, and the
     * second check stops two threads from both running the initializer. The initializer is cleared
     * afterwards so whatever it references can be released.
     */
    public final Object getValue() {
        Object value = this._value;
        LicenseManager uninitialized_value = LicenseManager.TWO;
        if (value != uninitialized_value) {
            return value;
        }
        synchronized (this.lock) {
            Object _v1 = this._value;
            if (_v1 != uninitialized_value) {
                return _v1;
            }
            Action action = this.initializer;
            action.getClass();
            Object tmp = action.run();
            this._value = tmp;
            this.initializer = null;
            return tmp;
        }
    }

    @Override
    public final String toString() {
        // Reports the state without triggering the computation.
        return this._value != LicenseManager.TWO ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
