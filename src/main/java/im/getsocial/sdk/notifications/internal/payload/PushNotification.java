package im.getsocial.sdk.notifications.internal.payload;

import im.getsocial.sdk.actions.Action;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A push notification the user sees: "title", "text", and the "action" a click runs, as
 * {"type": ..., "data": {...}}.
 */
public class PushNotification extends NotificationPayload {
    private final JSONObject data;

    public PushNotification(final JSONObject data) {
        this.data = data;
    }

    @Override
    public final boolean isSilent() {
        return false;
    }

    public final String getTitle() {
        return data.optString("title");
    }

    /**
     * Null when a click only opens the app.
     */
    public final Action getAction() {
        final JSONObject action = data.optJSONObject("action");
        if (action == null) {
            return null;
        }
        final Map<String, String> values = new HashMap<>();
        final JSONObject actionData = action.optJSONObject("data");
        if (actionData != null) {
            for (final Iterator<String> keys = actionData.keys(); keys.hasNext(); ) {
                final String key = keys.next();
                values.put(key, actionData.optString(key));
            }
        }
        return new Action(action.optString("type"), values);
    }
}
