/*
 * Public wrapper around media attachment data. Static factories build it from an image URL, a
 * video URL, or a Bitmap converted to bytes. Package-private accessors give other classes in the
 * package the wrapped data and its URLs.
 */
package im.getsocial.sdk.media;

import android.graphics.Bitmap;

import im.getsocial.sdk.internal.media.model.AttachmentKey;
import im.getsocial.sdk.internal.media.model.MediaAttachmentData;
import im.getsocial.sdk.internal.util.BitmapUtils;

/**
 * An image or a video, given by URL or as content that is uploaded before it is posted.
 */
public final class MediaAttachment {
    private final MediaAttachmentData internal;

    /**
     * Package-private, so apps can only obtain attachments through the factories.
     */
    MediaAttachment(final MediaAttachmentData internal) {
        this.internal = internal;
    }

    public static MediaAttachment imageUrl(final String url) {
        return new MediaAttachment(new MediaAttachmentData(url, null));
    }

    public static MediaAttachment videoUrl(final String url) {
        return new MediaAttachment(new MediaAttachmentData(null, url));
    }

    public static MediaAttachment image(final Bitmap image) {
        // Both URLs stay null here; the image travels only as the bytes produced by BitmapUtils.
        final MediaAttachmentData data = new MediaAttachmentData(null, null);
        data.imageBytes = BitmapUtils.toBytes(image);
        return new MediaAttachment(data);
    }

    public String getImageUrl() {
        return internal.imageUrl;
    }

    public String getVideoUrl() {
        return internal.videoUrl;
    }

    MediaAttachmentData getInternal() {
        return internal;
    }

    String getString(final AttachmentKey key) {
        // Any key other than IMAGE_URL, null included, yields the video URL.
        return key == AttachmentKey.IMAGE_URL ? internal.imageUrl : internal.videoUrl;
    }

    @Override
    public String toString() {
        return "MediaAttachment{image=" + internal.imageUrl + ", video=" + internal.videoUrl + '}';
    }
}
