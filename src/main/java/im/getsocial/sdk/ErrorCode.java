package im.getsocial.sdk;

public final class ErrorCode {
    public static final int SDK_NOT_INITIALIZED = 101;

    private ErrorCode() {
    }
}
