/*
 * Membership states, each with a fixed int code from 0 to 2.
 */
package im.getsocial.sdk.communities;

public enum MemberStatus {
    APPROVAL_PENDING(0), INVITATION_PENDING(1), MEMBER(2);

    private final int value;

    MemberStatus(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans the constants in order. An unknown code such as 3 gives null, not an exception.
     */
    public static MemberStatus findByValue(final int value) {
        for (final MemberStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
