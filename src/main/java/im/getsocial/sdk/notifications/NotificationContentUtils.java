/*
 * Wraps internal notification content in the public NotificationContent type and unwraps it back,
 * letting other packages cross that boundary.
 */
package im.getsocial.sdk.notifications;

import im.getsocial.sdk.notifications.internal.payload.InternalNotificationContent;

public final class NotificationContentUtils {
    private NotificationContentUtils() {
    }

    public static NotificationContent wrap(InternalNotificationContent internalTemplate) {
        return new NotificationContent(internalTemplate);
    }

    public static InternalNotificationContent unwrap(NotificationContent notificationContent) {
        return notificationContent.getInternal();
    }
}
