package im.getsocial.sdk.internal.image.cache;

import android.graphics.Bitmap;

/**
 * Bitmaps by their URL.
 */
public interface ImageCache {
    Bitmap get(String url);

    void put(String url, Bitmap bitmap);

    boolean contains(String url);

    void clear();
}
