/*
 * Holds an UpdateGroupMembersQuery in a package-private field.
 */
package im.getsocial.sdk.communities;

public final class AddGroupMembersQuery {
    UpdateGroupMembersQuery updateQuery;
}
