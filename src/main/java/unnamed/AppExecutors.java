/*
 * Shares one single-thread background executor, which runs its tasks one at a time in submission
 * order, and one Handler that posts to the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppExecutors {
    public static final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
}
