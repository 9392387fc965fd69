package im.getsocial.sdk.communities;

/**
 * A member's role in a group; a lower value may do more.
 */
public enum Role {
    OWNER(0), ADMIN(1), MEMBER(2);

    private final int value;

    Role(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Role findByValue(final int value) {
        for (final Role role : values()) {
            if (role.value == value) {
                return role;
            }
        }
        return null;
    }
}
