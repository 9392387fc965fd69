package im.getsocial.sdk.communities.impl.usecase;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.internal.c.task.BaseComponent;

import java.util.List;

/**
 * Adds users to a group or changes their membership; gives the members it changed.
 */
public final class UpdateGroupMembersUseCase extends BaseComponent {
    public void execute(final UpdateGroupMembersQuery query, final Callback<List<GroupMember>> success, final FailureCallback failure) {
        execute(() -> api().updateGroupMembers(query), success, failure);
    }
}
