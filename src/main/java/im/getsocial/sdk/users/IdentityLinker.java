/*
 * Links an identity to the current user in two stages. First it validates the identity, the
 * current user and the identity mapping, then it calls addIdentity and merges the returned private
 * user into the user state. If linking fails with USER_CONFLICT, it loads the user who already
 * owns that identity. That user is wrapped as a ConflictUser, its SdkParams are saved under the
 * identity, and the result goes to the conflict callback. Any other failure goes straight to the
 * failure callback.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.ConflictUser;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.errors.ErrorUtils;
import im.getsocial.sdk.internal.validation.Validations;
import im.getsocial.sdk.users.account.model.SdkParams;
import im.getsocial.sdk.users.account.validation.UserMapper;

public final class IdentityLinker extends BaseComponent {
    public final void link(CurrentUser currentUser, Identity identity, CompletionCallback completionCallback, Callback<ConflictUser> conflictCallback, FailureCallback failureCallback) {
        // The validation outcome gates the link call. Only errors from this first execute reach
        // resolveConflict.
        execute(() -> validate(identity, currentUser), () -> linkIdentity(identity), completionCallback,
                error -> resolveConflict(identity, conflictCallback, failureCallback, error)
        );
    }

    // Error code 204 while loading the conflicting user means the user id and token do not match
    private static void handleMismatch(final FailureCallback failureCallback, GetSocialError getSocialError) {
        failureCallback.onFailure((getSocialError.getCode() == 204)
                ? new GetSocialError(ErrorCode.USERID_TOKEN_MISMATCH, "UserId and token do not match")
                : getSocialError);
    }

    private void resolveConflict(Identity identity, Callback<ConflictUser> conflictCallback, FailureCallback failureCallback, GetSocialError getSocialError) {
        // Only USER_CONFLICT starts a second request. Every other error is forwarded unchanged.
        if (ErrorUtils.hasCode(getSocialError, ErrorCode.USER_CONFLICT)) {
            // This nested execute fetches the conflicting user. Its errors are remapped by
            // handleMismatch, not passed through resolveConflict again.
            execute(() -> resolve(identity),
                    conflictUser -> onConflictResolved(identity, conflictCallback, conflictUser),
                    error -> handleMismatch(failureCallback, error));
        } else {
            failureCallback.onFailure(getSocialError);
        }
    }

    private void onConflictResolved(Identity identity, Callback<ConflictUser> conflictCallback, ConflictUser user) {
        // The params are saved before the callback fires, so code running inside onSuccess can
        // already find them for this identity.
        userState.putSdkParams(identity, new SdkParams(user));
        conflictCallback.onSuccess(user);
    }

    private Result<ConflictUser> resolve(Identity identity) {
        return api().getUserByIdentity(identity)
                .map(result -> new ConflictUser(result));
    }

    private Outcome linkIdentity(Identity identity) {
        // A successful link replaces the private user in userState with the server's response.
        return api().addIdentity(identity).consume(userState::updatePrivateUser);
    }

    /**
     * Combines three checks into one outcome: a non-null identity, the state of the given current
     * user, and the UserMapper check of the identity.
     */
    private Outcome validate(Identity identity, CurrentUser currentUser) {
        return Validations.validate(
                Validations.isNotNull(identity, "Identity"),
                currentUserTask(currentUser),
                UserMapper.check(identity)
        );
    }

}
