/*
 * Runs Runnables on the Android main thread by posting them to a Handler bound to the main Looper,
 * which is created on first use and reused after that.
 */
package im.getsocial.sdk.internal.thread;

import android.os.Handler;
import android.os.Looper;

public class HandlerMainThreadRunner implements MainExecutor {
    private Handler handler;

    private Handler getHandler() {
        if (this.handler == null) {
            this.handler = new Handler(Looper.getMainLooper());
        }
        return this.handler;
    }

    @Override
    public final void post(Runnable runnable) {
        getHandler().post(runnable);
    }

    @Override
    public final void postDelayed(Runnable runnable, int delayMillis) {
        // The delay is in milliseconds, counted from this call.
        getHandler().postDelayed(runnable, delayMillis);
    }
}
