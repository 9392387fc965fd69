/*
 * Wraps one plain text as a LocalizableText with only a default entry, which is shown whatever the
 * device language.
 */
package im.getsocial.sdk.invites;

import java.util.Collections;

public final class LocalizableTextUtils {
    private LocalizableTextUtils() {
    }

    /**
     * Null for no text.
     */
    public static LocalizableText fromText(final String text) {
        return text == null ? null : new LocalizableText(Collections.singletonMap("", text));
    }
}
