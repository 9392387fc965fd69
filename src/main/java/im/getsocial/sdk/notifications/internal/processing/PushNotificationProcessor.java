package im.getsocial.sdk.notifications.internal.processing;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;

/**
 * Handles a push notification the user clicked.
 */
public class PushNotificationProcessor {
    private static final Logger logger = LoggerFactory.getLogger(PushNotificationProcessor.class);

    public final void process(final PushNotification notification) {
        logger.debug("Processing " + notification.cat());
    }
}
