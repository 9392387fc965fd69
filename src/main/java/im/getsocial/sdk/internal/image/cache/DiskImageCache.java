/*
 * Stores bitmaps as PNG files in a getsocial_images folder inside the app's cache directory, one
 * file per URL, and reads them back by decoding that file. put creates the folder when needed and
 * replaces any existing file for the URL. get and contains look only at that one file, and clear
 * deletes the files and then the folder.
 */
package im.getsocial.sdk.internal.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.safedk.android.internal.partials.GetSocialFilesBridge;

import im.getsocial.sdk.communities.hashing.ListHasher;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;

public class DiskImageCache implements ImageCache {
    private static final Logger LOG = LoggerFactory.getLogger(DiskImageCache.class);
    private final Context context;

    public DiskImageCache(Context context) {
        this.context = context;
    }

    private File cacheFile(String url) {
        // The file name is the URL's SHA-256, so the same URL always maps to the same file under
        // the app's cache directory.
        return new File(this.context.getCacheDir() + "/getsocial_images/", ListHasher.hash(Collections.singletonList(url)));
    }

    /**
     * Tries every file even after one fails; failures are only logged.
     */
    private static void deleteFiles(File... files) {
        for (File file : files) {
            if (!file.delete()) {
                LOG.debug("Failed to delete " + file.getName());
            }
        }
    }

    /**
     * Returns null when no file exists for the URL or when BitmapFactory cannot decode it.
     */
    @Override
    public final Bitmap get(String url) {
        Bitmap bitmap = null;
        File file = cacheFile(url);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        return bitmap;
    }

    @Override
    public final void clear() {
        // Same folder that put writes to, built here by joining strings instead of with the
        // two-argument File constructor.
        File cacheDir = new File(this.context.getCacheDir() + "/getsocial_images/");
        if (cacheDir.isDirectory()) {
            File[] files = cacheDir.listFiles();
            if (files != null) {
                deleteFiles(files);
            }
            // The folder is deleted after its files because File.delete removes only an empty
            // directory.
            if (!cacheDir.delete()) {
                LOG.debug("Failed to delete " + cacheDir.getAbsolutePath());
            }
        }
    }

    @Override
    public final void put(String url, Bitmap bitmap) {
        File cacheDir = new File(this.context.getCacheDir(), "/getsocial_images/");
        // If the folder neither exists nor can be created, the image is not stored and nothing is
        // logged.
        if (cacheDir.exists() || cacheDir.mkdir()) {
            File file = cacheFile(url);
            if (file.exists() && !file.delete()) {
                LOG.debug("Couldn't delete the old file " + file.getPath());
            }
            try {
                // A failed create is only logged; opening the output stream still creates the file
                // where it can.
                if (!file.createNewFile()) {
                    LOG.debug("Couldn't create the new file " + file.getPath());
                }
                try (FileOutputStream fos = GetSocialFilesBridge.fileOutputStreamCtor(file)) {
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                }
            } catch (IOException e) {
                LOG.warn("Could not save image to the cache directory, returning null. error: " + e.getMessage());
            }
        }
    }

    /**
     * True as soon as a file exists, even one that get later fails to decode.
     */
    @Override
    public final boolean contains(String url) {
        return cacheFile(url).exists();
    }
}
