package im.getsocial.sdk.internal.media.upload;

import android.graphics.Bitmap;

import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.model.UploadedMedia;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.io.ByteArrayOutputStream;

/**
 * Sends media to the server, which keeps it at a URL.
 */
public class MediaUploader {
    @Inject
    ServerApi api;

    public MediaUploader() {
        InjectorHolder.inject(this);
    }

    /**
     * Null for no image or a failed upload.
     */
    public final UploadedMedia upload(final Bitmap image, final UploadTarget target) {
        if (image == null) {
            return null;
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        final String url = api.uploadMedia(png.toByteArray(), target).getValue();
        return url == null ? null : new UploadedMedia(url);
    }
}
