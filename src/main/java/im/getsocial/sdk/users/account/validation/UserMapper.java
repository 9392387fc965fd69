/*
 * Wraps checks on app-supplied data in TaskCall lambdas, so each check runs when the returned call
 * is invoked and yields success or an error with code 204.
 */
package im.getsocial.sdk.users.account.validation;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.QueryFields;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.checks.TaskCall;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;

/**
 * Checks of the user data the app hands in.
 */
public final class UserMapper {
    private UserMapper() {
    }

    public static TaskCall check(final Identity identity) {
        // A null identity fails the same way as one QueryFields considers incomplete.
        return () -> identity != null && QueryFields.isIdentityValid(identity)
                ? Outcome.success()
                : Outcome.failure(new GetSocialError(204, "Identity needs a provider id and a provider user id"));
    }

    public static TaskCall check(final UserUpdateRequest request) {
        // A null request fails; a request passes with neither avatar source or with one of them,
        // and fails only when both the bitmap and the URL are set.
        return () -> request != null && (request.getAvatar() == null || request.avatarUrl == null)
                ? Outcome.success()
                : Outcome.failure(new GetSocialError(204, "Set either an avatar or an avatar URL"));
    }
}
