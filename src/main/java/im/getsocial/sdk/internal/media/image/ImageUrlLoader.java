package im.getsocial.sdk.internal.media.image;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.image.download.UrlBitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Reads an image's bytes from its URL.
 */
public final class ImageUrlLoader {
    private static final Logger logger = LoggerFactory.getLogger(ImageUrlLoader.class);

    /**
     * Null when it can not be read.
     */
    public byte[] load(final String url) {
        try (InputStream stream = new URL(url).openStream(); ByteArrayOutputStream bytes = new ByteArrayOutputStream()) {
            UrlBitmapLoader.copyStream(stream, bytes);
            return bytes.toByteArray();
        } catch (IOException e) {
            logger.warn("Could not load " + url + ": " + e.getMessage());
            return null;
        }
    }
}
