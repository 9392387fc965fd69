/*
 * Carries one UpdateGroupMembersQuery in a package-visible field, null by default.
 */
package im.getsocial.sdk.communities;

public final class JoinGroupQuery {
    UpdateGroupMembersQuery updateQuery;
}
