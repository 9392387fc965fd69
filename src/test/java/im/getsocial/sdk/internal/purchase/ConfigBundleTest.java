/*
 * Checks that ConfigBundle's getters parse the stored strings ("7" as 7, upper-case "TRUE" as
 * true), return the given default for a missing key, and fall back to the default when the map
 * itself is null.
 */
package im.getsocial.sdk.internal.purchase;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class ConfigBundleTest {

    @Test
    public void givesStoredValuesOrTheDefaults() {
        final ConfigBundle bundle = new ConfigBundle("name", "1", Map.of("count", "7", "on", "TRUE"));
        assertEquals(7, bundle.getInt("count", 3));
        assertEquals(3, bundle.getInt("missing", 3));
        assertEquals(true, bundle.getBoolean("on", false));
        assertEquals(true, bundle.getBoolean("missing", true));
        assertEquals(false, new ConfigBundle("name", "1", null).getBoolean("on", false));
    }
}
