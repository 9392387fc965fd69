/*
 * Posts work to run now, or after a delay in milliseconds.
 */
package im.getsocial.sdk.internal.thread;

public interface MainExecutor {
    void post(Runnable runnable);

    void postDelayed(Runnable runnable, int delayMillis);
}
