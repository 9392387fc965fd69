package im.getsocial.sdk.internal.media.model;

/**
 * An uploaded image.
 */
public final class ImageResource {
    private final String url;
    private final ImageType type;

    public ImageResource(final String url, final ImageType type) {
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public ImageType getType() {
        return type;
    }
}
