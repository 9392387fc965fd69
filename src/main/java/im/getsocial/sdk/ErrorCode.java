/*
 * Numeric codes for GetSocialError.getCode. The class holds only constants, and its private
 * constructor stops instantiation.
 */
package im.getsocial.sdk;

public final class ErrorCode {
    public static final int SDK_NOT_INITIALIZED = 101;
    public static final int INVALID_PASSWORD = 301;
    public static final int USER_CONFLICT = 302;
    public static final int USERID_TOKEN_MISMATCH = 303;
    public static final int ACTIVITY_NOT_FOUND = 401;

    private ErrorCode() {
    }
}
