package im.getsocial.sdk.notifications.internal.handler;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

/**
 * Handles push notifications received while the app was in the background.
 */
public class PushNotificationHandler {
    private static final Logger logger = LoggerFactory.getLogger(PushNotificationHandler.class);

    public final void processPending() {
        logger.debug("Processing pending push notifications");
    }
}
