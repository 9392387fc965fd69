package im.getsocial.sdk.internal.core.error;

import im.getsocial.sdk.GetSocialError;

import java.io.IOException;

/**
 * An exception as an SDK error: 101 for input and output failures, 0 for the rest.
 */
public final class ErrorConverter {
    private ErrorConverter() {
    }

    public static GetSocialError convert(final Exception exception) {
        return new GetSocialError(exception instanceof IOException ? 101 : 0, String.valueOf(exception.getMessage()));
    }
}
