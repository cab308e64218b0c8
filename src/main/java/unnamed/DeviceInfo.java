package unnamed;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * This install's id and the device model, the two values a licence is bound to. The id is a
 * random UUID kept in filesDir/installation_id, so it changes only with a fresh install.
 */
public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();

    public String cachedId;

    public synchronized String installationId(Context context) {
        String id = this.cachedId;
        if (id != null) {
            return id;
        }
        File file = new File(context.getFilesDir(), "installation_id");
        if (file.isFile()) {
            try {
                id = FileIO.readText(file).trim();
            } catch (Throwable e) {
                id = null;
            }
        }
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            try {
                ByteUtils.writeAtomically(file, id.getBytes(StandardCharsets.UTF_8));
            } catch (Throwable e) {
                // Kept for this process only; a later start makes a new id.
            }
        }
        this.cachedId = id;
        return id;
    }

    public static String model(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
