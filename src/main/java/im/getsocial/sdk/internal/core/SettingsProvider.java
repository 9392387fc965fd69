/*
 * Builds a fresh map of device facts on each call: the platform, the Android API level, the device
 * model and the default locale.
 */
package im.getsocial.sdk.internal.core;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * What the session request tells the server about the device.
 */
public class SettingsProvider {
    public final Map<String, String> get() {
        final Map<String, String> settings = new HashMap<>();
        settings.put("platform", "android");
        // The API level goes as a number string, such as "29".
        settings.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        settings.put("device_model", Build.MODEL);
        settings.put("locale", Locale.getDefault().toString());
        return settings;
    }
}
