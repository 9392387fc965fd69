package im.getsocial.sdk.notifications.internal.payload;

/**
 * A push notification the user does not see.
 */
public class SilentNotification extends NotificationPayload {
    @Override
    public final boolean isSilent() {
        return true;
    }
}
