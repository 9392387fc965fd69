package im.getsocial.sdk.internal.core.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isNullOrEmpty(final String value) {
        return value == null || value.isEmpty();
    }
}
