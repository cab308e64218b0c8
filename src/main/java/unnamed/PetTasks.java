/*
 * Shared executors, a handler and one-shot flags for background pet work. startLoader and
 * startLicenseLoader each queue their AppTask on the single I/O thread only when their
 * AtomicBoolean first flips. postOnMain wraps an event in an EventTask on the main looper.
 * refreshPrices downloads the price list, then writes and caches it when it differs from the
 * cached list, and posts REFRESH.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PetTasks {
    public static volatile long lastSyncTime;
    public static volatile long lastPriceCheck;
    /**
     * A single thread, so tasks queued here run one at a time in submission order.
     */
    public static final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    public static final AtomicBoolean initialized = new AtomicBoolean();
    public static final AtomicBoolean loaderStarted = new AtomicBoolean();
    public static final AtomicBoolean licenseStarted = new AtomicBoolean();

    public static void startLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        // compareAndSet lets exactly one caller win, even when several threads call at once.
        if (loaderStarted.compareAndSet(false, true)) {
            ioExecutor.execute(new AppTask(applicationContext, (byte) 1));
        }
    }

    public static void startLicenseLoader(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (licenseStarted.compareAndSet(false, true)) {
            ioExecutor.execute(new AppTask(applicationContext, (byte) 2));
        }
    }

    public static void postOnMain(Event event) {
        mainHandler.post(new EventTask(event, (byte) 1));
    }

    public static void refreshPrices(Context context) {
        lastPriceCheck = System.currentTimeMillis();
        // Runs initialize first so the cache holds the stored prices before the comparison.
        PetInitializer.instance.initialize(context);
        byte[] bArr = null;
        try {
            // Passes a 65536 limit and the JSON content type. An IOException leaves bArr null, and
            // the method ends without touching the cache.
            bArr = (byte[]) ApiClient.fetchFile("/api/pet/prices", 65536, "application/json").value;
        } catch (IOException unused) {
        }
        if (bArr != null) {
            // Holding the PriceCache lock keeps the reload, compare, write and swap from
            // interleaving with other holders of that lock.
            synchronized (PriceCache.INSTANCE) {
                // Reloads from disk inside the lock, so the comparison uses the latest stored
                // prices.
                PriceCache.INSTANCE.load(context);
                RegexPattern regexPattern = PriceList.KEY_PATTERN;
                PriceList parsePricing = LicenseManager.parsePrices(bArr);
                // An unparsable response or unchanged prices returns without writing the file or
                // posting REFRESH.
                if (parsePricing == null || parsePricing.equals(PriceCache.prices)) {
                    return;
                }
                try {
                    // writeAtomically does not declare IOException; this keeps the catch below legal
                    if (false) {
                        throw new IOException();
                    }
                    // The cache is swapped only after this write returns. If the write fails, the
                    // old prices stay in memory.
                    ByteUtils.writeAtomically(new File(context.getFilesDir(), "prices.json"), bArr);
                } catch (IOException unused2) {
                    return;
                }
                PriceCache.prices = parsePricing;
            }
            // Posted outside the lock, and only when the prices changed.
            postOnMain(EventType.REFRESH);
        }
    }
}
