/*
 * Loads a JSON settings file from the injected Context's assets once per instance, then answers
 * string lookups. settings() is synchronized, so concurrent first calls read the file only once.
 * getValue then descends one nested object per ancestor of the key.
 */
package im.getsocial.sdk.internal.purchase;

import android.content.Context;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import im.getsocial.sdk.internal.image.download.UrlBitmapLoader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * The app's settings file, sdk-settings.json in its assets. A key's value sits under the objects
 * named by its ancestors, for example {"pushNotifications": {"android": {"icon": "..."}}}.
 */
public class SdkConfig {
    private static final Logger logger = LoggerFactory.getLogger(SdkConfig.class);

    @Inject
    Context context;

    private JSONObject settings;

    public SdkConfig() {
        InjectorHolder.inject(this);
    }

    private synchronized JSONObject settings() {
        if (settings == null) {
            // Set before reading, so a failed read still leaves an empty object. The file is not
            // read again, and every key then reads as null.
            settings = new JSONObject();
            // Both streams close automatically. The bytes are decoded as UTF-8 only after the
            // whole file is copied.
            try (InputStream stream = context.getAssets().open("sdk-settings.json"); ByteArrayOutputStream json = new ByteArrayOutputStream()) {
                UrlBitmapLoader.copyStream(stream, json);
                settings = new JSONObject(json.toString("UTF-8"));
            } catch (Exception e) {
                logger.warn("Could not read sdk-settings.json: " + e.getMessage());
            }
        }
        return settings;
    }

    /**
     * Null when the key or one of its ancestors is missing.
     */
    public final String getValue(final MetaDataKey key) {
        JSONObject node = settings();
        for (final MetaDataKey ancestor : key.ancestors()) {
            node = node.optJSONObject(ancestor.getName());
            if (node == null) {
                return null;
            }
        }
        // A present key is returned through optString, so a number such as 5 reads as "5".
        return node.has(key.getName()) ? node.optString(key.getName()) : null;
    }
}
