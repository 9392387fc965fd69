/*
 * Debounces a DeferredAction: each schedule call restarts the delay so only the last request runs,
 * and flush runs it at once unless it is busy.
 */
package im.getsocial.sdk.ui.internal.view;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class DebouncedRunnable extends DeferredAction {

    /**
     * One thread shared by every instance, so scheduled runs of all debouncers execute one after
     * another.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> pending;


    @Override
    public final void flush() {
        if (isBusy()) {
            return;
        }

        synchronized (this) {
            if (pending != null) {
                // Unlike schedule, this also interrupts a run that has already started.
                pending.cancel(true);
                pending = null;
            }

            super.flush();
        }
    }

    public final void schedule(long delay) {
        synchronized (this) {
            // A run still waiting is cancelled, so only the latest one runs.
            if (pending != null) {
                pending.cancel(false);
            }
            pending = EXECUTOR.schedule(this, delay, TimeUnit.MILLISECONDS);
        }
    }
}
