/*
 * Holds the id of the group whose members are asked for. Only ofGroup builds it from outside the
 * class.
 */
package im.getsocial.sdk.communities;

/**
 * The members of a group.
 */
public final class MembersQuery {
    final String groupId;

    private MembersQuery(final String groupId) {
        this.groupId = groupId;
    }

    public static MembersQuery ofGroup(final String groupId) {
        return new MembersQuery(groupId);
    }
}
