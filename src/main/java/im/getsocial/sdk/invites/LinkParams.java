package im.getsocial.sdk.invites;

import java.util.HashMap;
import java.util.Map;

/**
 * Values an invite link carries to whoever opens it. "$image" may hold an image as a Bitmap or bytes.
 */
public class LinkParams extends HashMap<String, Object> {

    /**
     * The String values only; null gives an empty map.
     */
    public static Map<String, String> getStringValues(final Map<String, Object> params) {
        final Map<String, String> values = new HashMap<>();
        if (params != null) {
            for (final Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof String) {
                    values.put(entry.getKey(), (String) entry.getValue());
                }
            }
        }
        return values;
    }
}
