/*
 * Notified when a call succeeds with no value to return.
 */
package im.getsocial.sdk;

public interface CompletionCallback {
    void onSuccess();
}
