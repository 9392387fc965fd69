/*
 * Describes a step that yields no value: a null error means success and any error means failure.
 * The then methods chain further steps that run only while no error has occurred.
 */
package im.getsocial.sdk.internal;

import im.getsocial.sdk.GetSocialError;

public class Outcome {

    private final GetSocialError error;

    private Outcome(final GetSocialError error) {
        this.error = error;
    }

    public static Outcome success() {
        return new Outcome(null);
    }

    public static Outcome failure(final GetSocialError error) {
        return new Outcome(error);
    }

    public final GetSocialError getError() {
        return error;
    }

    public final boolean isSuccess() {
        return error == null;
    }

    public final <R> Result<R> thenResult(final ResultSupplier<R> supplier) {
        if (isSuccess()) {
            return supplier.get();
        }
        // The existing error is carried into a Result, so a failed check never calls the supplier.
        return Result.failure(error);
    }

    public final Outcome thenOutcome(final OutcomeSupplier<Outcome> supplier) {
        if (isSuccess()) {
            return supplier.get();
        }
        // Returns this, so the original error passes through unchanged.
        return this;
    }

    public final Outcome ifSuccess(final Runnable runnable) {
        if (isSuccess()) {
            runnable.run();
        }
        return this;
    }

    public interface ResultSupplier<R> {
        Result<R> get();
    }

    public interface OutcomeSupplier<R> {
        R get();
    }

}
