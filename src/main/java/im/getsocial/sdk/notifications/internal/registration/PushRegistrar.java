/*
 * Decides from SDK config values whether to set up notification channels at startup, skipping the
 * setup and logging a debug line when push is disabled or automatic registration is off.
 */
package im.getsocial.sdk.notifications.internal.registration;

import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.MetaDataKey;
import im.getsocial.sdk.internal.purchase.SdkConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.notifications.internal.NotificationChannels;

/**
 * Sets the device up for push notifications, unless the app's settings disable them or their
 * automatic registration.
 */
public class PushRegistrar {
    private static final Logger logger = LoggerFactory.getLogger(PushRegistrar.class);

    @Inject
    SdkConfig sdkConfig;

    public PushRegistrar() {
        InjectorHolder.inject(this);
    }

    public final void run() {
        // disable counts only when it parses as true, ignoring case; autoRegister blocks only on
        // the exact text "false". A missing value for either keeps registration on.
        if (Boolean.parseBoolean(sdkConfig.getValue(MetaDataKey.Android.disable))
                || "false".equals(sdkConfig.getValue(MetaDataKey.Android.autoRegister))) {
            logger.debug("Push notifications are not registered automatically");
            return;
        }
        NotificationChannels.initialize();
    }
}
