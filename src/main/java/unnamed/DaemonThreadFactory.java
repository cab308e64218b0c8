/*
 * Makes daemon threads that all share one fixed name, so threads it creates don't hold up JVM exit
 * on their own.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "thatpet-feeds");
        thread.setDaemon(true);
        return thread;
    }
}
