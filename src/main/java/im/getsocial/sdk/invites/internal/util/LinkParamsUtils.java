/*
 * Helpers for invite link parameters. They read or write the image under the "$image" key of a
 * parameter map or in LinkData, and fill bracketed placeholders in invite text. localize applies
 * the app's properties first and the three fixed placeholders after; each step goes through
 * replace, which turns null into empty text and can URL-encode with UTF-8.
 */
package im.getsocial.sdk.invites.internal.util;

import im.getsocial.sdk.internal.media.model.ImageResource;
import im.getsocial.sdk.invites.internal.model.LinkData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public final class LinkParamsUtils {
    private static final String IMAGE = "$image";

    private LinkParamsUtils() {
    }

    /**
     * The bytes under "$image", if that is what it holds.
     */
    public static byte[] getImageBytes(final Map<String, Object> linkParams) {
        final Object image = linkParams == null ? null : linkParams.get(IMAGE);
        // A null map, a missing key, or a value of another type (such as the URL String that
        // putImage stores) all yield null.
        return image instanceof byte[] ? (byte[]) image : null;
    }

    public static void putImage(final Map<String, Object> linkParams, final ImageResource image) {
        // The map must be mutable and non-null, or put throws.
        linkParams.put(IMAGE, image.getUrl());
    }

    public static void putImage(final LinkData linkData, final ImageResource image) {
        linkData.imageUrl = image.getUrl();
    }

    /**
     * Fills [APP_TITLE], [USER_NAME], [INVITE_URL] and [key] for each of the properties; with
     * urlEncode the values are URL encoded.
     */
    public static String localize(final String text, final String appTitle, final String userName, final String referralUrl,
                                  final Map<String, String> properties, final boolean urlEncode) {
        String localized = text;
        for (final Map.Entry<String, String> property : properties.entrySet()) {
            // Properties go first, so a property keyed APP_TITLE, USER_NAME or INVITE_URL fills
            // that placeholder before the fixed value can, and later replaces find nothing left to
            // change.
            localized = replace(localized, property.getKey(), property.getValue(), urlEncode);
        }
        localized = replace(localized, "APP_TITLE", appTitle, urlEncode);
        localized = replace(localized, "USER_NAME", userName, urlEncode);
        // For example, "Join [APP_TITLE]" with app title "My Game" and urlEncode true becomes
        // "Join My+Game", since URLEncoder turns spaces into plus signs.
        return replace(localized, "INVITE_URL", referralUrl, urlEncode);
    }

    private static String replace(final String text, final String placeholder, final String value, final boolean urlEncode) {
        final String replacement = value == null ? "" : value;
        try {
            // String.replace swaps every occurrence of the bracketed placeholder, and text without
            // it comes back unchanged.
            return text.replace("[" + placeholder + "]", urlEncode ? URLEncoder.encode(replacement, "UTF-8") : replacement);
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is rethrown unchecked to spare callers a throws
            // clause.
            throw new IllegalStateException(e);
        }
    }
}
