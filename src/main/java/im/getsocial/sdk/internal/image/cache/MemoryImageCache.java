/*
 * Keeps bitmaps in memory keyed by URL, in an LRU cache whose budget and entry sizes are both
 * counted in kilobytes. Once the total passes an eighth of the heap limit, the least recently used
 * images are evicted.
 */
package im.getsocial.sdk.internal.image.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public class MemoryImageCache implements ImageCache {
    private LruCache<String, Bitmap> cache;

    public MemoryImageCache() {
        // An eighth of the maximum heap, in kilobytes
        int cacheSize = ((int) (Runtime.getRuntime().maxMemory() / 1024.0F)) / 8;
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weight in whole kilobytes, rounded down: a 100 by 100 bitmap at 4 bytes per
                // pixel is 40000 bytes and weighs 39.
                return value.getByteCount() / 1024;
            }
        };
    }

    @Override
    public final Bitmap get(String url) {
        return cache.get(url);
    }

    @Override
    public final void clear() {
        cache.evictAll();
    }

    @Override
    public final void put(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }

    @Override
    public final boolean contains(String url) {
        // Goes through get, so a check also marks the entry as recently used.
        Bitmap bitmap = cache.get(url);
        return bitmap != null;
    }
}
