/*
 * Each factory returns a TaskCall that checks nothing until it is called. validate calls the
 * checks in argument order and stops at the first failure.
 */
package im.getsocial.sdk.internal.validation;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.checks.TaskCall;

import java.util.Collection;
import java.util.function.Supplier;

/**
 * Runs checks in order; the first one that fails gives the outcome. Failures use code 204.
 */
public final class Validations {
    private Validations() {
    }

    public static Outcome validate(final TaskCall... checks) {
        for (final TaskCall check : checks) {
            final Outcome outcome = check.call();
            if (!outcome.isSuccess()) {
                return outcome;
            }
        }
        // No checks at all, or all checks passing, gives success.
        return Outcome.success();
    }

    public static TaskCall isNotNull(final Object value, final String name) {
        return () -> check(value != null, name + " can not be null");
    }

    public static TaskCall isNotNullOrEmpty(final Supplier<String> value, final String name) {
        // The supplier is read only when the check runs, so an earlier check in the same validate
        // can guard it.
        return () -> check(value.get() != null && !value.get().isEmpty(), name + " can not be null or empty");
    }

    public static TaskCall isNotNullOrEmpty(final Collection<?> value, final String name) {
        return () -> check(value != null && !value.isEmpty(), name + " can not be null or empty");
    }

    private static Outcome check(final boolean valid, final String message) {
        // For example, isNotNull(null, "content") fails with the message content can not be null.
        return valid ? Outcome.success() : Outcome.failure(new GetSocialError(204, message));
    }
}
