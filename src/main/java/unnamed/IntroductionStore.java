/*
 * Holds the introduction state in a static volatile field, loads it once from introductions.json
 * and keeps it in step with the catalog. load and refresh are synchronized on the single instance.
 * A new state built here is saved by queueing an AppTask of kind 0 on a single-thread executor, so
 * saves run one at a time, in order.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IntroductionStore {
    public static volatile IntroState state;

    public static volatile String cachedTag;

    public static volatile Boolean hasSettingsOverride;

    public static final IntroductionStore INSTANCE = new IntroductionStore();

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public final synchronized void refresh(Context context) {
        var c = state;
        if (c != null) {
            // A null result from withCatalog leaves both the state and the file untouched.
            var next = c.withCatalog(LicenseManager.getCatalog(context));
            if (next != null) {
                state = next;
                executor.execute(new AppTask(context.getApplicationContext(), (byte) 0));
            }
        }
    }

    public final synchronized void load(Context context) {
        if (state == null) {
            var f = new File(context.getFilesDir(), "introductions.json");
            IntroState st = null;
            // A file over 65536 bytes, or one that can't be read or parsed, is treated as absent.
            if (f.isFile() && f.length() <= 65536L) {
                byte[] b;
                try {
                    b = FileIO.readBytes(f);
                } catch (Throwable e) {
                    b = null;
                }
                st = b == null ? null : CommonUtilsKt.parseIntroState(b);
            }
            if (st == null) {
                // No saved state: a device that already has settings counts as an upgrade.
                var general = hasSettingsOverride;
                // hasSettingsOverride, when set, replaces the check of the settings preferences.
                boolean upgraded = general != null ? general :
                    !context.getSharedPreferences("settings", Context.MODE_PRIVATE).getAll().isEmpty();
                state = st = new IntroState(upgraded, null);
                executor.execute(new AppTask(context.getApplicationContext(), (byte) 0));
            }
            state = st;
        }
        // refresh runs on every load, even when the state was already loaded.
        refresh(context);
    }
}
