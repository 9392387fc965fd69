/*
 * Merges two sets of invite link data into a new LinkData. For each of the seven fields the forced
 * value is used when it is non-null, and the channel's value otherwise. The result holds the same
 * objects and byte arrays as its inputs rather than copies, and neither input is modified.
 */
package im.getsocial.sdk.invites.internal.logic;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.invites.internal.model.LinkData;

public final class ReferralLinkBuilder {
    private static final Logger logger = LoggerFactory.getLogger(ReferralLinkBuilder.class);

    private ReferralLinkBuilder() {
    }

    /**
     * What the app forces wins over the channel's settings, field by field.
     */
    public static LinkData build(final String appId, final LinkData channelData, final LinkData forceData) {
        // appId is read only for this debug line.
        logger.debug("Building the invite link data of app " + appId);
        // forceData must be non-null; channelData is dereferenced only for fields that forceData
        // leaves null, so it may be null when every forced field is set.
        final LinkData linkData = new LinkData();
        linkData.text = forceData.text == null ? channelData.text : forceData.text;
        linkData.subject = forceData.subject == null ? channelData.subject : forceData.subject;
        // Only null falls back: with a forced imageUrl of null and a channel imageUrl of "a.png"
        // the result is "a.png", and any non-null forced URL replaces the channel's.
        linkData.imageUrl = forceData.imageUrl == null ? channelData.imageUrl : forceData.imageUrl;
        linkData.gifUrl = forceData.gifUrl == null ? channelData.gifUrl : forceData.gifUrl;
        linkData.videoUrl = forceData.videoUrl == null ? channelData.videoUrl : forceData.videoUrl;
        linkData.imageBytes = forceData.imageBytes == null ? channelData.imageBytes : forceData.imageBytes;
        linkData.videoBytes = forceData.videoBytes == null ? channelData.videoBytes : forceData.videoBytes;
        return linkData;
    }
}
