/*
 * Parses push notification JSON into either a silent notification or a regular PushNotification.
 * fromGsData first searches for a nested gs_data object, while fromJson uses the whole object.
 * Both pass the result to create and rethrow any JSONException unwrapped.
 */
package im.getsocial.sdk.notifications.internal.payload;

import java.util.Iterator;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationPayload {
    private static final Logger logger = LoggerFactory.getLogger(NotificationPayload.class);

    public abstract boolean isSilent();

    public static NotificationPayload fromGsData(String data) {
        try {
            JSONObject notification = new JSONObject(data);
            notification = findGsData(notification);

            if (notification == null) {
                throw new JSONException("Failed to find gsdata key");
            }

            return create(notification);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private static JSONObject findGsData(JSONObject notification) {
        // The current level wins over nested ones; if gs_data is present but not an object, null
        // is returned without searching siblings.
        if (notification.has("gs_data")) {
            return notification.optJSONObject("gs_data");
        }

        Iterator<String> iterator = notification.keys();
        while (iterator.hasNext()) {
            // optJSONObject yields null for arrays and other values, so only nested objects are
            // searched, depth first in key order.
            JSONObject nestedObject = notification.optJSONObject(iterator.next());

            if (nestedObject != null) {
                JSONObject nestedResult = findGsData(nestedObject);

                if (nestedResult != null) {
                    return nestedResult;
                }
            }
        }

        return null;
    }

    public static NotificationPayload fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return create(jsonObject);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    private static NotificationPayload create(JSONObject jsonObject) {
        try {
            // Indenting by two can throw, in which case the compact form is logged instead.
            logger.debug("Trying to parse: " + jsonObject.toString(2));
        } catch (JSONException e) {
            logger.debug("Failed to parse: " + jsonObject.toString());
        }

        // Any nonzero s marks the notification silent; a missing or non-numeric s counts as 0.
        boolean isSilent = jsonObject.optLong("s", 0) != 0;

        if (isSilent) {
            return new SilentNotification();
        }

        //Regular notification
        return new PushNotification(jsonObject);
    }

    // Rethrows a checked exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the cast is unchecked and the
        // original exception propagates as is.
        throw (T) thrown;
    }
}
