/*
 * Creates a standalone invite link for the "manual" channel from caller-supplied link params and
 * returns only its URL through the callbacks. Image bytes found in the params are first built into
 * a landing page image resource and put back into the same map, so the caller's map is changed
 * before the request.
 */
package im.getsocial.sdk.invites.send;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.media.image.ImageBuilder;
import im.getsocial.sdk.internal.media.model.ImageResource;
import im.getsocial.sdk.internal.media.model.ImageType;
import im.getsocial.sdk.internal.media.model.MediaFile;
import im.getsocial.sdk.invites.internal.model.InviteLinkResult;
import im.getsocial.sdk.invites.internal.util.LinkParamsUtils;

import java.util.Map;

public class ManualInviteSender extends BaseComponent {

    private Result createLink(Map<String, Object> linkParams) {
        ImageResource imageResource;

        final byte[] imageAsBytes = LinkParamsUtils.getImageBytes(linkParams);

        // When fromBytes gives null, no image resource is added and the params go to the API as
        // given.
        final MediaFile mediaFile = MediaFile.fromBytes(imageAsBytes);
        if (mediaFile != null) {
            imageResource = new ImageBuilder().build(mediaFile, ImageType.CUSTOM_LANDING_PAGE_IMAGE);
            LinkParamsUtils.putImage(linkParams, imageResource);
        }

        // Mapping keeps just the URL string for the Callback<String>.
        return api().createInviteLink("manual", linkParams)
                .map(InviteLinkResult::getUrl);
    }

    public final void send(final Map<String, Object> linkParams, final Callback<String> callback, final FailureCallback failureCallback) {
        // Link creation runs through execute, off the caller's path, and reports through the
        // callbacks.
        execute(() -> createLink(linkParams), callback, failureCallback);
    }
}
