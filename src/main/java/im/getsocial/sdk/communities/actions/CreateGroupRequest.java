/*
 * Creates a group. The action given to execute first uploads the content's avatar with
 * MediaUploader. Once that call returns, it sends the content and the current session data to the
 * API's createGroup.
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

public class CreateGroupRequest extends BaseComponent {

    public final void createGroup(final GroupContent groupContent, final Callback<Group> success,
                                  final FailureCallback failure) {
        execute(() -> create(groupContent), success, failure);
    }

    private Result<Group> create(final GroupContent content) {
        // The upload runs inside the same action and before the API call, so the group request is
        // sent only after the avatar upload has returned.
        MediaUploader
                .upload(content.getAvatar(), UploadTarget.ACTIVITY_FEED);

        return api().createGroup(content, provider.get());
    }

    @Inject
    SessionDataProvider provider;
}
