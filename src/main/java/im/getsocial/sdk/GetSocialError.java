/*
 * An exception that carries a numeric code, such as one of the ErrorCode constants, next to its
 * message. toString prints both, for example GetSocialError{code=401, message=...}.
 */
package im.getsocial.sdk;

public class GetSocialError extends Exception {
    private final int code;

    public GetSocialError(final int code, final String message) {
        super(message);
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "GetSocialError{code=" + code + ", message=" + getMessage() + '}';
    }
}
