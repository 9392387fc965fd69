/*
 * Validates the given current user and then sends the portal token for attribution. The private
 * user returned by the server is passed to identityService. The token is sent as given, and only
 * the user goes through validation.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.validation.Validations;
import im.getsocial.sdk.users.account.state.IdentityService;

public final class UserAttribution extends BaseComponent {

    @Inject
    IdentityService identityService;

    public final void attribute(CurrentUser user, String portalToken, CompletionCallback completionCallback, FailureCallback failureCallback) {
        // attributeUser runs only after validation succeeds.
        execute(() -> validate(user), () -> attributeUser(portalToken), completionCallback, failureCallback);
    }

    private Outcome validate(CurrentUser user) {
        return Validations.validate(currentUserTask(user));
    }

    private Outcome attributeUser(String portalToken) {
        // The server's private user replaces the local copy through identityService, not through
        // userState.
        return api().attributeToken(portalToken).consume(identityService::updatePrivateUser);
    }
}
