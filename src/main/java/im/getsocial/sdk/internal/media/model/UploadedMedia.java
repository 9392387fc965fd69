/*
 * Immutable result of an upload, holding the URL the server returned.
 */
package im.getsocial.sdk.internal.media.model;

public final class UploadedMedia {
    private final String url;

    public UploadedMedia(final String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
