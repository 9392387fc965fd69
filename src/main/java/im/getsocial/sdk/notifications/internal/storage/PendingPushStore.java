package im.getsocial.sdk.notifications.internal.storage;

import im.getsocial.sdk.notifications.internal.payload.PushNotification;

/**
 * A push notification that arrived before the SDK was initialized.
 */
public class PendingPushStore {
    private PushNotification pending;

    public final synchronized void setPending(final PushNotification notification) {
        pending = notification;
    }

    /**
     * Takes the pending notification, so it is handled once.
     */
    public final synchronized PushNotification getPending() {
        final PushNotification notification = pending;
        pending = null;
        return notification;
    }
}
