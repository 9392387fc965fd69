/*
 * Receives the value of a successful asynchronous call. Errors go to a FailureCallback instead.
 */
package im.getsocial.sdk;

public interface Callback<T> {
    void onSuccess(T result);
}
