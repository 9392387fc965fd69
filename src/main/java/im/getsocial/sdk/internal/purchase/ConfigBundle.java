/*
 * Holds a named, versioned set of string settings and reads single entries as int or boolean,
 * falling back to a caller default when the key is absent.
 */
package im.getsocial.sdk.internal.purchase;

import java.util.HashMap;
import java.util.Map;

public final class ConfigBundle {
    private final String name;
    private final String version;
    private final Map<String, String> values;

    public ConfigBundle(String name, String version, Map<String, String> values) {
        this.name = name;
        this.version = version;
        // Copies the map so later changes to the caller's map are not seen, and a null map becomes
        // empty so the getters never hit null.
        this.values = values == null ? new HashMap<>() : new HashMap<>(values);
    }

    public final String getVersion() {
        return version;
    }

    public final int getInt(String key, int defaultValue) {
        // A key that is present but not numeric throws NumberFormatException instead of returning
        // the default.
        return values.containsKey(key) ? Integer.parseInt(values.get(key)) : defaultValue;
    }

    public final String getName() {
        return name;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        return values.containsKey(key) ? Boolean.parseBoolean(values.get(key)) : defaultValue;
    }
}
