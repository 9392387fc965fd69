/*
 * An exception for a failed request, carrying a flag set at construction that marks it retryable
 * or not.
 */
package im.getsocial.sdk.internal.c.retry;

public class RequestException extends Exception {
    private final boolean retryable;

    public RequestException(final String message, final boolean retryable) {
        super(message);
        this.retryable = retryable;
    }

    public final boolean isRetryable() {
        return retryable;
    }
}
