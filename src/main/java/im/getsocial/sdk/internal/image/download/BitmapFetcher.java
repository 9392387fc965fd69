package im.getsocial.sdk.internal.image.download;

import android.graphics.Bitmap;

import im.getsocial.sdk.Callback;
import im.getsocial.sdk.FailureCallback;

/**
 * Loads an image, decoded at about the given size; 0 keeps its own.
 */
public interface BitmapFetcher {
    void loadImage(String imageUrl, int width, int height, Callback<Bitmap> successCallback, FailureCallback failureCallback);
}
