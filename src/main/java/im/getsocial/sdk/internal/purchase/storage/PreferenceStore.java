/*
 * Key-value storage in the injected Context's private SharedPreferences file communities_sdk.
 * Every read and write fetches the file anew. Writes use apply, which updates memory at once and
 * writes to disk in the background.
 */
package im.getsocial.sdk.internal.purchase.storage;

import android.content.Context;
import android.content.SharedPreferences;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

/**
 * What the SDK keeps on the device between runs.
 */
public class PreferenceStore {
    @Inject
    Context context;

    public PreferenceStore() {
        InjectorHolder.inject(this);
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("communities_sdk", Context.MODE_PRIVATE);
    }

    public final void put(final String key, final String value) {
        preferences().edit().putString(key, value).apply();
    }

    public final String getString(final String key) {
        // Null for a missing key.
        return preferences().getString(key, null);
    }

    public final void putLong(final String key, final long value) {
        preferences().edit().putLong(key, value).apply();
    }

    /**
     * 0 for a missing key.
     */
    public final long getLong(final String key) {
        // A stored 0 and a missing key both read as 0.
        return preferences().getLong(key, 0L);
    }

    public final void remove(final String key) {
        preferences().edit().remove(key).apply();
    }
}
