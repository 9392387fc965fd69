package im.getsocial.sdk.internal.media.model;

/**
 * Where uploaded media is used.
 */
public enum UploadTarget {
    USER_AVATAR, ACTIVITY_FEED, INVITE_IMAGE
}
