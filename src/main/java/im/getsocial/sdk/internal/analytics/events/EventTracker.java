package im.getsocial.sdk.internal.analytics.events;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;

public class EventTracker {
    private static final Logger logger = LoggerFactory.getLogger(EventTracker.class);

    public final void trackError(final GetSocialError error) {
        logger.warn("Error: " + error);
    }
}
