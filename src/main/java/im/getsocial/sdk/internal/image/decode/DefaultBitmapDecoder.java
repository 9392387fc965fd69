package im.getsocial.sdk.internal.image.decode;

/**
 * Decodes with Android's own decoder.
 */
public class DefaultBitmapDecoder implements BitmapDecoder {
}
