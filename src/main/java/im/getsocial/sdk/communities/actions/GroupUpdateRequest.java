/*
 * Updates an existing group by id. The action given to execute uploads the content's avatar with
 * MediaUploader, then sends the group id, content and current session data to the API's
 * updateGroup.
 */
package im.getsocial.sdk.communities.actions;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.upload.MediaUploader;
import im.getsocial.sdk.internal.session.providers.SessionDataProvider;

public class GroupUpdateRequest extends BaseComponent {

    public final void updateGroup(final String groupId, final GroupContent groupContent, final Callback<Group> success,
                                  final FailureCallback failure) {
        execute(() -> update(groupContent, groupId), success, failure);
    }

    /**
     * The upload returns before the update is sent, and both run within one action. The arguments
     * arrive here as content then id, the reverse order of updateGroup and of the API call.
     */
    private Result<Group> update(final GroupContent content, final String groupId) {
        MediaUploader
                .upload(content.getAvatar(), UploadTarget.ACTIVITY_FEED);

        return api().updateGroup(groupId, content, provider.get());
    }

    @Inject
    SessionDataProvider provider;
}
