package im.getsocial.sdk.notifications.internal;

import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notification the user clicked while the app was not running, kept until the app resumes.
 */
public final class PendingClickedNotifications {
    private static final String KEY = "pending_clicked_notification";

    private PendingClickedNotifications() {
    }

    public static void setPendingClickedNotification(final PreferenceStore preferenceStore, final String json) {
        preferenceStore.put(KEY, json);
    }

    /**
     * Takes the stored notification, so it is handled once.
     */
    public static PushNotification getPendingClickedNotification(final PreferenceStore preferenceStore) {
        final String json = preferenceStore.getString(KEY);
        if (json == null) {
            return null;
        }
        preferenceStore.remove(KEY);
        try {
            return new PushNotification(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }
}
