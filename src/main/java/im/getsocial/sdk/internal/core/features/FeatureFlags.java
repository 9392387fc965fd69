package im.getsocial.sdk.internal.core.features;

import im.getsocial.sdk.internal.purchase.ConfigBundle;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

/**
 * Whether the app lets users enter referral keys. The server's settings turn it on; it is kept
 * for the next run.
 */
public final class FeatureFlags {
    private static final String KEY = "referral_by_key";

    private FeatureFlags() {
    }

    public static boolean isEnabled(final PreferenceStore preferenceStore) {
        return Boolean.parseBoolean(preferenceStore.getString(KEY));
    }

    public static void update(final PreferenceStore preferenceStore, final ConfigBundle serverSettings) {
        preferenceStore.put(KEY, String.valueOf(serverSettings.getBoolean(KEY, false)));
    }
}
