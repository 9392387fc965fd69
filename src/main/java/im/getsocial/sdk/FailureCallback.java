/*
 * Receives the GetSocialError when an asynchronous call fails.
 */
package im.getsocial.sdk;

public interface FailureCallback {
    void onFailure(GetSocialError error);
}
