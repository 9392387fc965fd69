/*
 * Fetches the referral data of a key the user typed. The static load first checks the app's flag,
 * then builds the request parameters and passes them to an injected server API, returning that
 * call's result unchanged.
 */
package im.getsocial.sdk.invites.internal.logic;

import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.internal.Result;
import im.getsocial.sdk.internal.api.ServerApi;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.internal.model.ReferralParams;
import im.getsocial.sdk.invites.internal.model.ReferralSource;

import java.util.HashMap;
import java.util.Map;

/**
 * Gets the referral data of a key the user entered, where the app's feature flag allows it.
 */
public final class ReferralDataLoader {
    @Inject
    ServerApi api;

    /**
     * Private, so the only instances are the short-lived ones load creates for a single request.
     */
    private ReferralDataLoader() {
        InjectorHolder.inject(this);
    }

    public static Result<ReferralData> load(final String key, final boolean isFlagEnabled, final boolean isFeedsEnabled) {
        if (!isFlagEnabled) {
            // A disabled flag fails with error code 205 before any parameters are built or any
            // instance is made.
            return Result.failure(new GetSocialError(205, "Referral by key is not enabled for this app"));
        }
        final Map<String, String> params = new HashMap<>();
        params.put(ReferralParams.KEY, key);
        // The feeds flag goes out as the text "true" or "false", since every parameter value is a
        // String.
        params.put(ReferralParams.FEEDS_ENABLED, String.valueOf(isFeedsEnabled));
        // A new instance per call lets the constructor's injection fill api before it is used, and
        // the KEY source marks the request as coming from a typed key rather than a link.
        return new ReferralDataLoader().api.getReferralData(ReferralSource.KEY, params);
    }
}
