package im.getsocial.sdk.internal.media.model;

/**
 * An attachment's URLs by media type, and its content not uploaded yet.
 */
public final class MediaAttachments {
    private final MediaAttachmentData data;

    public MediaAttachments(final MediaAttachmentData data) {
        this.data = data;
    }

    public String getUrl(final MediaType type) {
        return type == MediaType.IMAGE ? data.imageUrl : data.videoUrl;
    }

    /**
     * Null when the attachment has only URLs.
     */
    public MediaFile getFile() {
        if (data.imageBytes != null) {
            return new MediaFile(MediaType.IMAGE, data.imageBytes);
        }
        return data.videoBytes == null ? null : new MediaFile(MediaType.VIDEO, data.videoBytes);
    }
}
