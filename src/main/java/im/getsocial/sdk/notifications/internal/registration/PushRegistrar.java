package im.getsocial.sdk.notifications.internal.registration;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

/**
 * Registers the device for push notifications.
 */
public class PushRegistrar {
    private static final Logger logger = LoggerFactory.getLogger(PushRegistrar.class);

    public final void run() {
        logger.debug("Registering for push notifications");
    }
}
