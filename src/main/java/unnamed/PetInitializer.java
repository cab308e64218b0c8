/*
 * Holds process-wide flags, a single-thread executor and a main-thread handler for loading stored
 * state and keeping the license current. initialize loads catalog, license, prices and intro data
 * once, then posts REBUILD. checkLicense fetches when a license file exists and a day has passed
 * since the last refresh. fetchLicense hands a successful result to refreshLicense, which syncs
 * assets and starts the loader when the payload names packs the catalog lacks.
 */
package unnamed;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PetInitializer {
    /**
     * Epoch millis of the last refresh. It stays 0 until the first one, so the first check after
     * start fetches whenever the license file exists.
     */
    public static volatile long lastLicenseCheck;
    public static volatile boolean initialized;
    public static volatile boolean licenseRefreshPending;
    public static final PetInitializer instance = new PetInitializer();
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void initSettings(ContextWrapper contextWrapper) {
        Context applicationContext = contextWrapper.getApplicationContext();
        IntroductionStore introductionStore = IntroductionStore.INSTANCE;
        // The settings-override flag is computed once, from whether the settings preferences hold
        // any entry; later calls keep the first value.
        if (IntroductionStore.hasSettingsOverride == null) {
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
            Map<String, ?> all = sharedPreferences.getAll();
            boolean z = !all.isEmpty();
            IntroductionStore.hasSettingsOverride = Boolean.valueOf(z);
        }
        executor.execute(new AppTask(applicationContext, (byte) 4));
    }

    public static void checkLicense(Context context) {
        // 86400000 ms is 24 hours. Without a stored license file, nothing is fetched.
        if (new File(context.getFilesDir(), "license.json").exists() && System.currentTimeMillis() - lastLicenseCheck >= 86400000) {
            fetchLicense(context);
        }
    }

    public static void refreshLicense(Context context, Payload payload) {
        // The timestamp is set before the sync, so checkLicense calls made during the sync don't
        // start another fetch.
        lastLicenseCheck = System.currentTimeMillis();
        ConcurrentHashMap concurrentHashMap = AssetDownloader.statuses;
        AssetDownloader.syncAssets(context, payload);
        CharacterCatalog catalog = LicenseManager.getCatalog(context);
        Iterable keySet = payload.files.keySet();
        // The LinkedHashSet drops duplicate ids; only whether it is empty is used.
        Collection missing = new LinkedHashSet();
        for (Object obj : keySet) {
            if (!catalog.ids.contains((String) obj)) {
                missing.add(obj);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        // startLoader is guarded by loaderStarted, so a call made while that flag is set queues
        // nothing.
        PetTasks.startLoader(context);
    }

    public static void fetchLicense(Context context) {
        LicenseManager licenseManager = LicenseManager.ONE;
        context.getClass();
        UnlockEvent requestLicense = licenseManager.requestLicense(context, "/api/pet/license", null, false);
        // Ok refreshes and UnlockFailed is ignored. Any other result throws
        // UnmatchedCaseException.
        if (requestLicense instanceof Ok) {
            refreshLicense(context, ((Ok) requestLicense).payload);
        } else if (!(requestLicense instanceof UnlockFailed)) {
            throw new UnmatchedCaseException();
        }
    }

    /**
     * Being synchronized, concurrent callers wait for the first one and then return at the
     * initialized check. initialized is set only after every load finishes, so a load that throws
     * leaves it false and the next call retries.
     */
    public final synchronized void initialize(Context context) {
        if (initialized) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        LicenseManager.INSTANCE.verifyStoredCatalog(applicationContext);
        LicenseManager.ONE.loadLicense(applicationContext);
        PriceCache.INSTANCE.load(applicationContext);
        IntroductionStore.INSTANCE.load(applicationContext);
        initialized = true;
        ExecutorService ioExecutor = PetTasks.ioExecutor;
        // REBUILD is posted only by the call that flips initialized.
        PetTasks.postOnMain(EventType.REBUILD);
    }
}
