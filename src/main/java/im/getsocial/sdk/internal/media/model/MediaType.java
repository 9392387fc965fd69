/*
 * The two kinds of media a file or upload can hold.
 */
package im.getsocial.sdk.internal.media.model;

public enum MediaType {
    IMAGE, VIDEO
}
