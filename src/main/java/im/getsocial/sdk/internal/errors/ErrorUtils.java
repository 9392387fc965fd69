package im.getsocial.sdk.internal.errors;

import im.getsocial.sdk.GetSocialError;

public final class ErrorUtils {
    private ErrorUtils() {
    }

    public static boolean hasCode(final GetSocialError error, final int code) {
        return error != null && error.getCode() == code;
    }
}
