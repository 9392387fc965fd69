package im.getsocial.sdk.internal.media.model;

/**
 * An attachment's URLs and, until they are uploaded, its image or video content.
 */
public final class MediaAttachmentData {
    public String imageUrl;
    public String videoUrl;
    public byte[] imageBytes;
    public byte[] videoBytes;

    public MediaAttachmentData(final String imageUrl, final String videoUrl) {
        this.imageUrl = imageUrl;
        this.videoUrl = videoUrl;
    }
}
