/*
 * Updates the current user's profile. It first validates the request and the user, then uploads
 * any avatar, then sends the update. The private user returned by the server is stored through
 * identityService.
 */
package im.getsocial.sdk.users;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.model.UploadedMedia;
import im.getsocial.sdk.internal.media.upload.MediaUploader;
import im.getsocial.sdk.internal.validation.Validations;
import im.getsocial.sdk.users.account.model.UserUpdateRequest;
import im.getsocial.sdk.users.account.state.IdentityService;
import im.getsocial.sdk.users.account.validation.UserMapper;

public final class UserInfoUpdater extends BaseComponent {
    @Inject
    IdentityService identityService;

    public final void update(CurrentUser user, UserUpdateRequest request, CompletionCallback callback, FailureCallback errorCallback) {
        execute(() -> validate(request, user), () -> updateAvatar(request), callback, errorCallback);
    }

    // Uploads the avatar first, if any, and sends its url with the update
    private Outcome updateAvatar(final UserUpdateRequest request) {
        // The avatar is uploaded before the update request, so the request can carry the hosted
        // URL instead of the media.
        final UploadedMedia userAvatar = new MediaUploader().upload(request.getAvatar(), UploadTarget.USER_AVATAR);
        // A null result leaves avatarUrl as the caller set it.
        if (userAvatar != null) {
            // This writes to the caller's request object, so the URL remains on it after the call.
            request.avatarUrl = userAvatar.getUrl();
        }
        return api().updateUser(request).consume(identityService::updatePrivateUser);
    }

    private Outcome validate(UserUpdateRequest request, CurrentUser user) {
        // The request's mapping is checked before the current user.
        return Validations.validate(UserMapper.check(request), currentUserTask(user));
    }
}
