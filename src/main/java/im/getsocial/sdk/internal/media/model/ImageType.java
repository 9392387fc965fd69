package im.getsocial.sdk.internal.media.model;

/**
 * What an uploaded invite image is shown as.
 */
public enum ImageType {
    CUSTOM_INVITE_IMAGE, CUSTOM_LANDING_PAGE_IMAGE
}
