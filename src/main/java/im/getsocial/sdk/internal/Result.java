/*
 * Holds either a value or an error. Success keeps the value with a null error, and failure keeps
 * the error with a null value. map, mapOutcome and consume pass the value on only on success;
 * otherwise they forward the error.
 */
package im.getsocial.sdk.internal;

import im.getsocial.sdk.GetSocialError;

public class Result<T> {

    private final T value;
    private final GetSocialError error;

    private Result(final T value, final GetSocialError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> Result<T> failure(final GetSocialError error) {
        return new Result<T>(null, error);
    }

    public static <T> Result<T> success(final T value) {
        return new Result<T>(value, null);
    }

    public final boolean isSuccess() {
        return error == null;
    }

    public final GetSocialError getError() {
        return error;
    }

    public final <R> Result<R> map(final ValueTransform<T, R> mapper) {
        if (isSuccess()) {
            // The mapper's return value is wrapped as success even if it is null, since isSuccess
            // checks only the error.
            return success(mapper.map(value));
        }
        // A new Result is built because the type parameter changes from T to R.
        return failure(error);
    }

    public final Outcome mapOutcome(final OutcomeMapper<T> mapper) {
        if (isSuccess()) {
            return mapper.map(value);
        }
        return Outcome.failure(error);
    }

    public final Outcome consume(final ValueConsumer<T> consumer) {
        if (isSuccess()) {
            consumer.accept(value);
            return Outcome.success();
        }
        return Outcome.failure(error);
    }

    /**
     * Null for a failure, and also null for a success that holds null.
     */
    public final T getValue() {
        return value;
    }

    public interface ValueTransform<T, R> {
        R map(final T result);
    }

    public interface OutcomeMapper<T> {
        Outcome map(final T result);
    }

    public interface ValueConsumer<T> {
        void accept(final T result);
    }

    public interface Mapper<T, R> {
    }
}
