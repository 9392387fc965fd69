package im.getsocial.sdk.internal.threading.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskContext {
    private final Scheduler scheduler = new Scheduler();

    public final Scheduler getScheduler() {
        return scheduler;
    }

    /**
     * Runs tasks one after another on a background thread.
     */
    public static final class Scheduler {
        private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
            final Thread thread = new Thread(runnable, "getsocial-tasks");
            thread.setDaemon(true);
            return thread;
        });

        public final void schedule(final Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
