package im.getsocial.sdk.communities;

import im.getsocial.sdk.api.model.user.Outcome;

/**
 * The result of a user update as the server describes it.
 */
public final class UserUpdate {
    private final Outcome outcome;

    UserUpdate(final Outcome outcome) {
        this.outcome = outcome;
    }
}
