/*
 * Helpers for post display and downloads. formatPostedTime turns an epoch-seconds timestamp into a
 * short age label, and toContentDescription prefixes that label with Posted. loadFile downloads a
 * URL into a cache file on its own thread and reports the result on the UI thread.
 */
package im.getsocial.sdk.internal.util;

import android.app.Activity;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.image.download.UrlBitmapLoader;
import im.getsocial.sdk.internal.tracking.AttributionTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class MediaUtils {
    private static final Logger logger = LoggerFactory.getLogger(MediaUtils.class);

    private MediaUtils() {
    }

    /**
     * How long ago, in minutes, hours or days; a week or more gives the date in the app's locale.
     */
    public static String formatPostedTime(final long postedAt, final AttributionTracker tracker) {
        // postedAt is in seconds, matching the division by 1000 here and the multiplication on the
        // date line. A future time clamps to 0 and reads as now.
        final long seconds = Math.max(0, System.currentTimeMillis() / 1000 - postedAt);
        if (seconds < 60) {
            return "now";
        } else if (seconds < 3600) {
            // Values are truncated: 3599 seconds gives 59m, 7200 gives 2h below, and 90000 gives
            // 1d.
            return TimeUnit.SECONDS.toMinutes(seconds) + "m";
        } else if (seconds < 86400) {
            return TimeUnit.SECONDS.toHours(seconds) + "h";
        } else if (seconds < 604800) {
            return TimeUnit.SECONDS.toDays(seconds) + "d";
        }
        // Reached at 604800 seconds, which is seven days.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, tracker.getLocale()).format(new Date(postedAt * 1000));
    }

    public static String toContentDescription(final String postedTime) {
        return "Posted " + postedTime;
    }

    /**
     * Copies the URL's content to a file in the app's cache, in the background, and tells its path
     * on the main thread; null when it failed.
     */
    public static void loadFile(final Activity activity, final String url, final String prefix, final FileLoadListener listener) {
        new Thread(() -> {
            String path = null;
            try (InputStream input = new URL(url).openStream()) {
                // createTempFile needs a prefix of at least three characters, or it throws and the
                // listener gets null. A null suffix gives a .tmp name.
                final File file = File.createTempFile(prefix, null, activity.getCacheDir());
                try (OutputStream output = new FileOutputStream(file)) {
                    UrlBitmapLoader.copyStream(input, output);
                }
                path = file.getPath();
            } catch (Exception e) {
                logger.warn("Could not load " + url + ": " + e.getMessage());
            }
            // Copied into a final variable because the lambda cannot capture path, which is
            // reassigned above.
            final String loaded = path;
            activity.runOnUiThread(() -> listener.onFileLoaded(loaded));
        }).start();
    }

    public interface FileLoadListener {
        void onFileLoaded(String filePath);
    }
}
