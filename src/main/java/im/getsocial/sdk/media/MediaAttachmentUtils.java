/*
 * Converts between the public MediaAttachment type and its internal MediaAttachmentData, and
 * builds attachments from URLs.
 */
package im.getsocial.sdk.media;

import im.getsocial.sdk.internal.media.model.AttachmentKey;
import im.getsocial.sdk.internal.media.model.MediaAttachmentData;
import im.getsocial.sdk.internal.media.model.MediaAttachments;

public final class MediaAttachmentUtils {
    private MediaAttachmentUtils() {
    }

    /**
     * A null attachment maps to null rather than failing.
     */
    public static MediaAttachmentData toInternal(MediaAttachment mediaAttachment) {
        if (mediaAttachment == null) {
            return null;
        }
        return mediaAttachment.getInternal();
    }

    public static MediaAttachment fromInternal(MediaAttachmentData internalMediaAttachment) {
        return new MediaAttachment(internalMediaAttachment);
    }

    /**
     * Returns null only when both URLs are null; a single null URL still yields an attachment
     * holding the other one.
     */
    public static MediaAttachment create(String url, String thumbnailUrl) {
        if (url == null && thumbnailUrl == null) {
            return null;
        }

        MediaAttachmentData internal = new MediaAttachmentData(url, thumbnailUrl);
        return new MediaAttachment(internal);
    }

    /**
     * Null for no attachment.
     */
    public static MediaAttachments getAttachments(MediaAttachment mediaAttachment) {
        return mediaAttachment == null ? null : new MediaAttachments(mediaAttachment.getInternal());
    }

    /**
     * Reads a value by key straight from the attachment, so the attachment must not be null.
     */
    public static String getString(MediaAttachment mediaAttachment, AttachmentKey key) {
        return mediaAttachment.getString(key);
    }
}
