package im.getsocial.sdk.internal.media.model;

public enum AttachmentKey {
    IMAGE_URL, VIDEO_URL
}
