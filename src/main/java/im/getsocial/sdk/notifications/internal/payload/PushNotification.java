package im.getsocial.sdk.notifications.internal.payload;

import org.json.JSONObject;

/**
 * A push notification the user sees.
 */
public class PushNotification {
    private final JSONObject data;

    public PushNotification(final JSONObject data) {
        this.data = data;
    }

    /**
     * A short description for logs.
     */
    public final String cat() {
        return data.optString("title");
    }
}
