package im.getsocial.sdk.invites;

import im.getsocial.sdk.invites.internal.model.LinkData;

import java.util.Map;

/**
 * A channel's settings are its invite's defaults: "text", "subject", "image_url", "gif_url",
 * "video_url".
 */
public final class InviteChannels {
    private InviteChannels() {
    }

    /**
     * Empty link data for no settings.
     */
    public static LinkData toLinkData(final Map<String, String> settings) {
        final LinkData linkData = new LinkData();
        if (settings != null) {
            linkData.text = LocalizableTextUtils.fromText(settings.get("text"));
            linkData.subject = LocalizableTextUtils.fromText(settings.get("subject"));
            linkData.imageUrl = settings.get("image_url");
            linkData.gifUrl = settings.get("gif_url");
            linkData.videoUrl = settings.get("video_url");
        }
        return linkData;
    }
}
