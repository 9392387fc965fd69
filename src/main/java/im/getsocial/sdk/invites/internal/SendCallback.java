package im.getsocial.sdk.invites.internal;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;

/**
 * Told when the user comes back to the app after sharing an invite, or that it could not be made.
 */
public interface SendCallback extends CompletionCallback, FailureCallback {
}
