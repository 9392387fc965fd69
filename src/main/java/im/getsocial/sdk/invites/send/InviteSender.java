/*
 * Builds an invite for a channel and delivers it as an Invite through the callbacks. It merges the
 * caller's content and link params with the channel defaults held by the pending invite store,
 * then asks the API for an invite link. It fills placeholders in the text and subject with the app
 * title, user name, referral URL and string params. send checks initialization and then runs
 * sendInvite through runWhenInitialized. A Bitmap under "$image" is converted to bytes inside the
 * caller's map, and raw image and video bytes are built into image resources whose URLs go into
 * the link data.
 */
package im.getsocial.sdk.invites.send;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.util.BitmapUtils;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.media.image.ImageBuilder;
import im.getsocial.sdk.internal.media.image.ImageUrlLoader;
import im.getsocial.sdk.internal.media.model.ImageResource;
import im.getsocial.sdk.internal.media.model.ImageType;
import im.getsocial.sdk.internal.media.model.MediaAttachments;
import im.getsocial.sdk.internal.media.model.MediaFile;
import im.getsocial.sdk.internal.media.model.MediaType;
import im.getsocial.sdk.invites.Invite;
import im.getsocial.sdk.invites.InviteChannels;
import im.getsocial.sdk.invites.InviteContent;
import im.getsocial.sdk.invites.LinkParams;
import im.getsocial.sdk.invites.LocalizableText;
import im.getsocial.sdk.invites.LocalizableTextUtils;
import im.getsocial.sdk.invites.internal.logic.ReferralLinkBuilder;
import im.getsocial.sdk.invites.internal.model.InviteLinkResult;
import im.getsocial.sdk.invites.internal.model.LinkData;
import im.getsocial.sdk.invites.internal.model.PendingInvite;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.invites.internal.util.LinkParamsUtils;
import im.getsocial.sdk.media.MediaAttachmentUtils;
import im.getsocial.sdk.users.account.state.IdentityService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class InviteSender extends BaseComponent {

    @Inject
    PendingInviteStore pendingInviteStore;

    @Inject
    AppConfig appConfig;

    @Inject
    IdentityService identityService;

    public InviteSender() {
        super();
    }

    /**
     * A null localizable yields an empty string rather than null. Otherwise,
     * LinkParamsUtils.localize fills the app title, user name, referral URL and invite properties
     * into the localised string.
     */
    private static String localize(LocalizableText localizable, Map<String, String> inviteProperties, String appTitle, String username,
                                   String referralUrl) {
        if (localizable == null) {
            return "";
        }
        return LinkParamsUtils.localize(localizable.getLocalisedString(), appTitle, username, referralUrl, inviteProperties, false);
    }

    private static void succeed(Callback<Invite> callback, Invite invite) {
        callback.onSuccess(invite);
    }

    private static void failNotInitialized(FailureCallback callback) {
        callback.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "Can not send invite before sdk is initialized"));
    }

    private static void fail(FailureCallback callback, Result result) {
        callback.onFailure(result.getError());
    }

    /**
     * Reports its result through retain: failure with the API error if link creation fails,
     * success with the built Invite otherwise.
     */
    private void sendInvite(final InviteContent inviteContent, final String channelId, final FailureCallback failureCallback,
                            final Callback<Invite> callback) {

        // A null inviteContent leaves both the link params and every content field of forceData
        // null.
        Map<String, Object> inviteLinkParams = inviteContent == null ? null : inviteContent.getLinkParams();

        PendingInvite pendingInvite = pendingInviteStore.getPendingInvite();

        // forceData carries what the caller set explicitly, and ReferralLinkBuilder.build combines
        // it with the channel defaults.
        LinkData forceData = new LinkData();

        if (inviteContent != null) {
            forceData.text = LocalizableTextUtils.fromText(inviteContent.getText());
            forceData.subject = LocalizableTextUtils.fromText(inviteContent.getSubject());
            final MediaAttachments mediaAttachments = MediaAttachmentUtils.getAttachments(inviteContent.getMediaAttachment());
            if (mediaAttachments != null) {
                forceData.imageUrl = mediaAttachments.getUrl(MediaType.IMAGE);
                forceData.videoUrl = mediaAttachments.getUrl(MediaType.VIDEO);

                MediaFile mediaFile = mediaAttachments.getFile();

                if (mediaFile != null) {
                    // A file attachment fills only one of imageBytes or videoBytes, chosen by its
                    // media type. Files of any other type are ignored.
                    if (mediaFile.getType() == MediaType.IMAGE) {
                        forceData.imageBytes = mediaFile.getBytes();
                    } else if (mediaFile.getType() == MediaType.VIDEO) {
                        forceData.videoBytes = mediaFile.getBytes();
                    }
                }
            }
        }
        // Attachment bytes are only turned into resources inside this block. With null link
        // params, forceData keeps the raw image or video bytes.
        if (inviteLinkParams != null) {
            final Object bitmapAsObject = inviteLinkParams.get("$image");
            if (bitmapAsObject instanceof Bitmap) {
                final Bitmap bitmap = (Bitmap) bitmapAsObject;
                inviteLinkParams.put("$image", BitmapUtils.toBytes(bitmap));
            }
            final byte[] bytes = LinkParamsUtils.getImageBytes(inviteLinkParams);

            // Arrays.equals is true when both arrays are null, and in that case neither image
            // branch below runs. When the attachment image and the "$image" bytes are identical, a
            // single resource is built and shared.
            final boolean sameImage = Arrays.equals(bytes, forceData.imageBytes);

            // An attachment image that differs from "$image" gets its own resource in forceData.
            if (forceData.imageBytes != null && !sameImage) {
                LinkParamsUtils.putImage(forceData, new ImageBuilder().build(MediaFile.fromBytes(forceData.imageBytes),
                        ImageType.CUSTOM_INVITE_IMAGE));
            }

            // Video bytes are built with the invite image type as well, and only the resulting URL
            // is kept.
            if (forceData.videoBytes != null) {
                forceData.videoUrl = new ImageBuilder().build(MediaFile.fromBytes(forceData.videoBytes),
                        ImageType.CUSTOM_INVITE_IMAGE).getUrl();
            }

            // The resource built from the params' image goes back into the params sent to the API,
            // and into forceData when the two images match.
            if (bytes != null) {
                final ImageResource imageResource = new ImageBuilder().build(MediaFile.fromBytes(bytes),
                        ImageType.CUSTOM_INVITE_IMAGE);
                LinkParamsUtils.putImage(inviteLinkParams, imageResource);

                if (sameImage) {
                    LinkParamsUtils.putImage(forceData, imageResource);
                }
            }
        }

        // The manual channel has no channel-specific defaults
        final LinkData partialChannelData = "manual".equals(channelId) ? new LinkData() : InviteChannels.toLinkData(pendingInvite
                .getChannelSettings(channelId));

        // The combined link data supplies the media, text and subject for the Invite.
        LinkData linkData = ReferralLinkBuilder.build(pendingInvite.getAppId(), partialChannelData, forceData);

        // A failed link request ends the send here, so nothing below runs.
        final Result<InviteLinkResult> referralLinkResponse = api().createInviteLink(channelId, inviteLinkParams);
        if (!referralLinkResponse.isSuccess()) {
            retain(() -> fail(failureCallback, referralLinkResponse));
            return;
        }

        InviteLinkResult inviteLink = referralLinkResponse.getValue();
        String userName = identityService.getCurrentUser().getDisplayName();

        // A URL-only image is downloaded synchronously, and only for non-empty link data, so that
        // the Invite can carry a decoded bitmap.
        if (linkData.imageUrl != null && linkData.imageBytes == null && !linkData.isEmpty()) {
            linkData.imageBytes = new ImageUrlLoader().load(linkData.imageUrl);
        }

        final String url = inviteLink.getUrl();
        final Map<String, String> data = LinkParams.getStringValues(inviteLinkParams);

        // Text and subject are reduced to one localised string with placeholders filled, then
        // wrapped again as LocalizableText.
        linkData.text = LocalizableTextUtils.fromText(
                localize(linkData.text, data, appConfig.getAppTitle(), userName, url));
        linkData.subject = LocalizableTextUtils.fromText(
                localize(linkData.subject, data, appConfig.getAppTitle(), userName, url));

        // Create final invite object
        Invite invite = new Invite();
        invite.setUserName(userName);
        invite.setReferralUrl(url);
        invite.setInviteToken(inviteLink.getToken());
        // Only String values are copied into the Invite's link params, so bytes, image resources
        // and other objects are dropped. With null params, no link params are set.
        if (inviteLinkParams != null) {
            final Map<String, String> properties = new HashMap<>();
            for (final String key : inviteLinkParams.keySet()) {
                final Object value = inviteLinkParams.get(key);
                if (value instanceof String) {
                    properties.put(key, (String)value);
                }
            }
            invite.setLinkParams(properties);
        }
        invite.setImageUrl(linkData.imageUrl);
        invite.setGifUrl(linkData.gifUrl);
        invite.setVideoUrl(linkData.videoUrl);
        if (linkData.subject != null) {
            invite.setSubject(linkData.subject.getLocalisedString());
        }
        if (linkData.text != null) {
            invite.setText(linkData.text.getLocalisedString());
        }

        byte[] imageBytes = linkData.imageBytes;
        // Missing or empty bytes leave the Invite without an image. For undecodable bytes,
        // decodeByteArray returns null.
        if (imageBytes != null && imageBytes.length > 0) {
            invite.setImage(BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length));
        }
        retain(() -> succeed(callback, invite));
    }

    public final void send(final InviteContent inviteContent, final String channelId, final Callback<Invite> callback, final FailureCallback failureCallback) {
        // Before initialization the call fails at once with SDK_NOT_INITIALIZED instead of
        // waiting.
        if (!isInitialized()) {
            retain(() -> failNotInitialized(failureCallback));
            return;
        }
        runWhenInitialized(() -> sendInvite(inviteContent, channelId, failureCallback, callback));
    }
}
