/*
 * Pairs raw media bytes with their MediaType. fromBytes always marks bytes as an image, and turns
 * null or empty input into null rather than a MediaFile.
 */
package im.getsocial.sdk.internal.media.model;

public final class MediaFile {
    private final MediaType type;
    private final byte[] bytes;

    public MediaFile(final MediaType type, final byte[] bytes) {
        this.type = type;
        this.bytes = bytes;
    }

    /**
     * An image, or null for no bytes.
     */
    public static MediaFile fromBytes(final byte[] bytes) {
        return bytes == null || bytes.length == 0 ? null : new MediaFile(MediaType.IMAGE, bytes);
    }

    public MediaType getType() {
        return type;
    }

    public byte[] getBytes() {
        return bytes;
    }
}
