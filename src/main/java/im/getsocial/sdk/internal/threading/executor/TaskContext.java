/*
 * Holds two executors per instance. The scheduler is single-threaded and runs tasks one at a time
 * in submission order. The background pool runs work in parallel.
 */
package im.getsocial.sdk.internal.threading.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskContext {
    private final Scheduler scheduler = new Scheduler();
    /**
     * Starts a new thread when none is idle. Daemon threads mean pending work never keeps the
     * process alive.
     */
    private final ExecutorService background = Executors.newCachedThreadPool(runnable -> {
        final Thread thread = new Thread(runnable, "sdk-background");
        thread.setDaemon(true);
        return thread;
    });

    public final Scheduler getScheduler() {
        return scheduler;
    }

    public final ExecutorService getBackground() {
        return background;
    }

    /**
     * Runs tasks one after another on a background thread.
     */
    public static final class Scheduler {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "sdk-tasks");
            thread.setDaemon(true);
            return thread;
        });

        public final void schedule(final Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
