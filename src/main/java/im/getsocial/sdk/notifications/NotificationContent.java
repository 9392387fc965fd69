/*
 * Opaque public handle around internal notification content; only code in this package can create
 * it or read the wrapped value.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.notifications.internal.payload.InternalNotificationContent;

/**
 * A notification an app sends to users.
 */
public final class NotificationContent {
    private final InternalNotificationContent internal;

    NotificationContent(final InternalNotificationContent internal) {
        this.internal = internal;
    }

    InternalNotificationContent getInternal() {
        return internal;
    }
}
