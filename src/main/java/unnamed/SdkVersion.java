/*
 * Reads Build.VERSION.SDK_INT by reflection once at class load. sdkInt is null when the lookup
 * throws, the value isn't an Integer, or it isn't positive.
 */
package unnamed;

public abstract class SdkVersion {
    public static final Integer sdkInt;

    static {
        Integer TOrNull;
        Object sdk2;
        try {
            Object result = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            if (!(result instanceof Integer)) {
                sdk2 = null;
            } else {
                sdk2 = result;
            }
            TOrNull = (Integer) sdk2;
        } catch (Throwable th) {
            TOrNull = null;
        }
        sdkInt = TOrNull == null ? null : TOrNull.intValue() > 0 ? TOrNull : null;
    }
}
