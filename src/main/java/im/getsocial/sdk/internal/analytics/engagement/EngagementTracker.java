/*
 * Sends session load times to analytics as "session_loaded" events through the event tracker,
 * which the injector fills in the constructor before track can run.
 */
package im.getsocial.sdk.internal.analytics.engagement;

import im.getsocial.sdk.internal.analytics.events.EventTracker;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.Collections;

/**
 * Reports when a session was loaded.
 */
public class EngagementTracker {
    @Inject
    EventTracker eventTracker;

    public EngagementTracker() {
        InjectorHolder.inject(this);
    }

    public final void track(final long loadTime) {
        // The load time goes as a decimal string under "time", so 350 becomes "350".
        eventTracker.track("session_loaded", Collections.singletonMap("time", String.valueOf(loadTime)));
    }
}
