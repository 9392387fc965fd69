package im.getsocial.sdk.notifications.internal.payload;

/**
 * A notification to send, as the server takes it.
 */
public final class InternalNotificationContent {
    public final String title;
    public final String text;

    public InternalNotificationContent(final String title, final String text) {
        this.title = title;
        this.text = text;
    }
}
