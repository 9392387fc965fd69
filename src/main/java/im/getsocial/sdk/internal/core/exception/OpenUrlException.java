package im.getsocial.sdk.internal.core.exception;

public class OpenUrlException extends Exception {
    public OpenUrlException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
