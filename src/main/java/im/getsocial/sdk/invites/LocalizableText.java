package im.getsocial.sdk.invites;

import java.util.Locale;
import java.util.Map;

/**
 * A text in several languages, keyed by language code; "" keys the default.
 */
public final class LocalizableText {
    private final Map<String, String> translations;

    public LocalizableText(final Map<String, String> translations) {
        this.translations = translations;
    }

    /**
     * The text in the device's language, else the default.
     */
    public String getLocalisedString() {
        final String local = translations.get(Locale.getDefault().getLanguage());
        return local == null ? translations.get("") : local;
    }
}
