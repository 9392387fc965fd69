package im.getsocial.sdk.internal.threading.executor;

import im.getsocial.sdk.internal.thread.HandlerMainThreadRunner;

/**
 * Delivers callbacks to the app on the main thread.
 */
public class RetentionTracker extends HandlerMainThreadRunner {
}
