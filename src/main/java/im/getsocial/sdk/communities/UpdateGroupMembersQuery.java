package im.getsocial.sdk.communities;

/**
 * Adds users to a group, or changes their role and status in it. Its invitation token lets a
 * user join.
 */
public final class UpdateGroupMembersQuery {
    final String groupId;
    final UserIdList userIdList;
    Role role = Role.MEMBER;
    MemberStatus status = MemberStatus.MEMBER;
    String invitationToken;

    private UpdateGroupMembersQuery(final String groupId, final UserIdList userIdList) {
        this.groupId = groupId;
        this.userIdList = userIdList;
    }

    public static UpdateGroupMembersQuery create(final String groupId, final UserIdList userIdList) {
        return new UpdateGroupMembersQuery(groupId, userIdList);
    }

    public UpdateGroupMembersQuery withRole(final Role role) {
        this.role = role;
        return this;
    }

    public UpdateGroupMembersQuery withMemberStatus(final MemberStatus status) {
        this.status = status;
        return this;
    }
}
