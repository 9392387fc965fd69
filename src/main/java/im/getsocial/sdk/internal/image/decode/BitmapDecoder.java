package im.getsocial.sdk.internal.image.decode;

/**
 * Turns image bytes into a bitmap.
 */
public interface BitmapDecoder {
}
