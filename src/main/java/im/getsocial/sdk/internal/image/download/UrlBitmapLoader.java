/*
 * Downloads images on a shared pool of 20 threads and decodes them scaled down by a power of two
 * toward a requested size. loadImage queues the work. loadBitmap reads the whole response into
 * memory, decodes once for dimensions only, picks a sample size with calculateInSampleSize and
 * decodes again. It then calls one of the two callbacks on the pool thread.
 */
package im.getsocial.sdk.internal.image.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.safedk.android.internal.partials.GetSocialNetworkBridge;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.core.error.ErrorConverter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class UrlBitmapLoader implements BitmapFetcher {
    /**
     * Static, so all loaders share these threads; once all 20 are busy, further requests wait in
     * the queue.
     */
    private static final Executor EXECUTOR = Executors.newFixedThreadPool(20);

    /**
     * Doubles the factor while both half-dimensions divided by it stay at or above the request.
     * For example, a 2000 by 1000 image with a 500 by 250 request has halves of 1000 and 500.
     * Factors 1 and 2 pass, 4 fails because 125 is below 250, so 4 is returned and the decode is
     * 500 by 250. A zero requested side, or an image no larger than requested on either side,
     * gives 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if ((height > reqHeight || width > reqWidth) && reqWidth != 0 && reqHeight != 0) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize <<= 1;
            }
        }
        return inSampleSize;
    }

    /**
     * Copies in 256-byte chunks until read returns -1; neither stream is closed here.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[256];
        while (true) {
            int i = input.read(buffer);
            if (-1 != i) {
                output.write(buffer, 0, i);
            } else {
                return;
            }
        }
    }

    private void loadBitmap(String imageUrl, int width, int height, FailureCallback failureCallback, Callback<Bitmap> successCallback) {
        try {
            URLConnection con = new URL(imageUrl).openConnection();
            con.setDoInput(true);
            con.setUseCaches(true);
            con.connect();
            try (InputStream inputStream = GetSocialNetworkBridge.urlConnectionGetInputStream(con);
                 ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
                copyStream(inputStream, bos);
                byte[] data = bos.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass only fills outWidth and outHeight, without allocating pixels, so
                // the sample size can be chosen from the real dimensions.
                options.inJustDecodeBounds = true;
                options.inPreferredConfig = null;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inSampleSize = calculateInSampleSize(options, width, height);
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                // A null result means the bytes could not be decoded as an image, and it is
                // reported as error code 0.
                if (bitmap == null) {
                    failureCallback.onFailure(new GetSocialError(0, "Failed to create image"));
                } else {
                    successCallback.onSuccess(bitmap);
                }
            }
        } catch (IOException e) {
            failureCallback.onFailure(ErrorConverter.convert(e));
        } catch (OutOfMemoryError error) {
            failureCallback.onFailure(new GetSocialError(103, error.getMessage()));
        }
    }

    @Override
    public final void loadImage(final String imageUrl, final int width, final int height, final Callback<Bitmap> successCallback, final FailureCallback failureCallback) {
        // Returns at once; both callbacks run later on a pool thread, not on the caller's thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public final void run() {
                loadBitmap(imageUrl, width, height, failureCallback, successCallback);
            }
        });
    }
}
