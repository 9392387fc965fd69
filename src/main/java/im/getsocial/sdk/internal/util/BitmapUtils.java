/*
 * Encodes a Bitmap into an in-memory byte array.
 */
package im.getsocial.sdk.internal.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public final class BitmapUtils {
    private BitmapUtils() {
    }

    /**
     * As PNG.
     */
    public static byte[] toBytes(final Bitmap bitmap) {
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }
}
