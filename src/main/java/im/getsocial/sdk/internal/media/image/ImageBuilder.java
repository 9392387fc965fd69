package im.getsocial.sdk.internal.media.image;

import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.media.model.ImageResource;
import im.getsocial.sdk.internal.media.model.ImageType;
import im.getsocial.sdk.internal.media.model.MediaFile;
import im.getsocial.sdk.internal.media.model.UploadTarget;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

/**
 * Uploads an invite image.
 */
public final class ImageBuilder {
    @Inject
    ServerApi api;

    public ImageBuilder() {
        InjectorHolder.inject(this);
    }

    /**
     * The resource has no URL when the upload failed.
     */
    public ImageResource build(final MediaFile file, final ImageType type) {
        return new ImageResource(api.uploadMedia(file.getBytes(), UploadTarget.INVITE_IMAGE).getValue(), type);
    }
}
