/*
 * An immutable pair of role and member status, set in the constructor. The Key annotations map
 * them to the role and status JSON fields.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * The current user's place in a group.
 */
public final class Membership {
    @Key("role")
    private final Role role;

    @Key("status")
    private final MemberStatus status;

    public Membership(final Role role, final MemberStatus status) {
        this.role = role;
        this.status = status;
    }

    public Role getRole() {
        return role;
    }

    public MemberStatus getStatus() {
        return status;
    }
}
