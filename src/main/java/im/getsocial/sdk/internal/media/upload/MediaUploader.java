/*
 * Uploads image and video content through the injected ServerApi. The instance method wraps a
 * Bitmap in a MediaAttachment, hands it to the static upload, and then reads the image URL back
 * from the attachment. The static method converts the attachment to its internal data and builds a
 * fresh MediaUploader just to get an api filled by InjectorHolder.inject. It then uploads image
 * bytes and video bytes separately, both with the same target.
 */
package im.getsocial.sdk.internal.media.upload;

import android.graphics.Bitmap;

import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.media.model.MediaAttachmentData;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.media.model.UploadedMedia;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.media.MediaAttachment;
import im.getsocial.sdk.media.MediaAttachmentUtils;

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
        // A null image returns null before any attachment or server call is made.
        if (image == null) {
            return null;
        }
        final MediaAttachment attachment = MediaAttachment.image(image);
        upload(attachment, target);
        return attachment.getImageUrl() == null ? null : new UploadedMedia(attachment.getImageUrl());
    }

    /**
     * Uploads the attachment's content, if it has any, and gives the attachment its URL.
     */
    public static void upload(final MediaAttachment attachment, final UploadTarget target) {
        final MediaAttachmentData data = MediaAttachmentUtils.toInternal(attachment);
        // No internal data means there is no content, so nothing is uploaded.
        if (data == null) {
            return;
        }
        final MediaUploader uploader = new MediaUploader();
        // Image and video are handled independently, so both can be uploaded. A missing one leaves
        // its URL as it was.
        if (data.imageBytes != null) {
            data.imageUrl = uploader.api.uploadMedia(data.imageBytes, target).getValue();
        }
        if (data.videoBytes != null) {
            data.videoUrl = uploader.api.uploadMedia(data.videoBytes, target).getValue();
        }
    }
}
