package im.getsocial.sdk.internal.purchase;

import im.getsocial.sdk.internal.thread.HandlerMainThreadRunner;

/**
 * The engine the app runs on; work for the app is posted to its thread, the main thread of a plain
 * Android app.
 */
public class Engine extends HandlerMainThreadRunner {
}
