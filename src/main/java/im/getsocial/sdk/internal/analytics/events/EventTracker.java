/*
 * Turns SDK happenings into named events with string properties and hands each to the server API's
 * trackEvent through track, which every other method here ends in. Errors, crashes, purchases and
 * app sessions each get their own event name, and their fields are flattened to strings with
 * String.valueOf. A failed send is only logged as a warning, so callers never see it.
 */
package im.getsocial.sdk.internal.analytics.events;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.core.logging.Logger;
import im.getsocial.sdk.internal.core.logging.LoggerFactory;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends analytics events to the server.
 */
public class EventTracker {
    private static final Logger logger = LoggerFactory.getLogger(EventTracker.class);

    @Inject
    ServerApi api;

    public EventTracker() {
        InjectorHolder.inject(this);
    }

    public final void track(final String name, final Map<String, String> properties) {
        // A null map is sent as an empty one, so the API always gets a map.
        final Outcome outcome = api.trackEvent(name, properties == null ? Collections.emptyMap() : properties);
        // A failure doesn't throw: after the warning, the event is dropped.
        if (!outcome.isSuccess()) {
            logger.warn("Could not track " + name + ": " + outcome.getError());
        }
    }

    public final void trackError(final GetSocialError error) {
        final Map<String, String> properties = new HashMap<>();
        properties.put("code", String.valueOf(error.getCode()));
        properties.put("message", error.getMessage());
        track("sdk_error", properties);
    }

    public final void trackCrash(final Throwable throwable) {
        // String.valueOf gives the throwable's toString, or "null" for a null throwable.
        track("app_crash", Collections.singletonMap("exception", String.valueOf(throwable)));
    }

    public final void trackPurchase(final PurchaseData purchase) {
        final Map<String, String> properties = new HashMap<>();
        properties.put("purchase_id", purchase.getPurchaseId());
        properties.put("product_id", purchase.getProductId());
        properties.put("product_title", purchase.getProductTitle());
        properties.put("product_type", String.valueOf(purchase.getProductType()));
        properties.put("price", String.valueOf(purchase.getPrice()));
        properties.put("currency", purchase.getPriceCurrency());
        properties.put("purchase_date", String.valueOf(purchase.getPurchaseDate()));
        properties.put("validation", String.valueOf(purchase.getValidationResult()));
        track("purchase", properties);
    }

    /**
     * Times in epoch seconds.
     */
    public final void trackAppSession(final long start, final long end) {
        final Map<String, String> properties = new HashMap<>();
        properties.put("start", String.valueOf(start));
        properties.put("end", String.valueOf(end));
        // The duration is end minus start in seconds, so a start of 100 and an end of 160 give
        // "60".
        properties.put("duration", String.valueOf(end - start));
        track("app_session", properties);
    }
}
