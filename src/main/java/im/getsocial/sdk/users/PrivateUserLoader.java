/*
 * Fetches the private data of the current user by id and merges it into the user state, then
 * reports through the callbacks.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.c.task.BaseComponent;

public final class PrivateUserLoader extends BaseComponent {
    public final void load(CompletionCallback callback, FailureCallback failureCallback) {
        execute(this::fetchPrivateUser, callback, failureCallback);
    }

    private Outcome fetchPrivateUser() {
        // Assumes userState already has a current user, because its id is read before the request
        // is sent.
        return api().getPrivateUser(userState.getCurrentUser().getId()).consume(userState::updatePrivateUser);
    }
}
