/*
 * Opens an authenticated backend session and applies its result to app config, user identity,
 * engagement tracking, referrals, the purchase-tracking flag and stored preferences. login() and
 * login(SdkParams) go through authenticate, which sends an AuthRequest and uses applyResponse as
 * the response handler. login(boolean, Identity) sends an AuthSessionRequest with invite data, and
 * its handler also stores referral and pending-invite data. Both loops retry after
 * INVALID_PASSWORD, removing the stored user id and password first. Collaborators are injected in
 * the constructor, so InjectorHolder must be able to supply them before construction.
 */
package im.getsocial.sdk.internal.usecase;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.auth.session.model.AuthRequest;
import im.getsocial.sdk.auth.session.model.SessionResponse;
import im.getsocial.sdk.auth.session.parser.SdkParamsParser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.PrivateUserFields;
import im.getsocial.sdk.iap.flags.ConsumedFlag;
import im.getsocial.sdk.internal.Outcome;
import im.getsocial.sdk.internal.analytics.engagement.EngagementTracker;
import im.getsocial.sdk.internal.common.time.Clock;
import im.getsocial.sdk.internal.purchase.SessionInfo;
import im.getsocial.sdk.internal.core.SettingsProvider;
import im.getsocial.sdk.internal.core.AppConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.internal.c.task.BaseComponent;
import im.getsocial.sdk.internal.session.model.AuthSessionRequest;
import im.getsocial.sdk.internal.session.model.AuthSessionResponse;
import im.getsocial.sdk.invites.internal.helper.InviteHelper;
import im.getsocial.sdk.invites.internal.store.PendingInviteStore;
import im.getsocial.sdk.notifications.internal.referral.ReferralNotifier;
import im.getsocial.sdk.users.account.model.SdkParams;
import im.getsocial.sdk.users.account.state.IdentityService;

public final class AuthSessionManager extends BaseComponent {
    @Inject
    SessionInfo sessionInfo;

    @Inject
    Clock clock;

    @Inject
    EngagementTracker engagementTracker;

    @Inject
    IdentityService identityService;

    @Inject
    SettingsProvider settingsProvider;

    @Inject
    ReferralNotifier referralNotifier;

    @Inject
    ConsumedFlag consumedFlag;

    @Inject
    PendingInviteStore pendingInviteStore;

    @Inject
    AppConfig appConfig;

    @Inject
    PreferenceStore preferenceStore;

    public AuthSessionManager() {
        InjectorHolder.inject(this);
    }

    /**
     * Each pass re-reads the app ID. Example: the first pass with params fails with
     * INVALID_PASSWORD, credentials are cleared, and the second pass sends a request with no user
     * or token.
     */
    private Outcome authenticate(SdkParams preferredParams) {
        while (true) {
            String appId = appConfig.getAppId();
            if (appId == null) {
                return Outcome.failure(new GetSocialError(205, "App ID shouldn't be null"));
            }

            Outcome outcome = sessionInfo.create(createRequest(appId, preferredParams)).consume(response -> applyResponse(appId, response));
            // Any success, or any error other than INVALID_PASSWORD, ends the loop.
            if (outcome.isSuccess() || outcome.getError().getCode() != ErrorCode.INVALID_PASSWORD) {
                return outcome;
            }

            clearCredentials();

            // Don't use the preferredParams on the next try.
            preferredParams = null;
        }
    }

    private static SdkParams parse(String appId) {
        return new SdkParamsParser().parse(appId);
    }

    /**
     * Settings and clock are always set, while user and token are set only when params are given.
     */
    private AuthRequest createRequest(String appId, SdkParams preferredParams) {
        final AuthRequest request = new AuthRequest();
        request.appId = appId;
        request.settings = settingsProvider.get();
        request.clock = clock;
        if (preferredParams != null) {
            request.user = preferredParams.getUser();
            request.token = preferredParams.getToken();
        }
        return request;
    }

    private void applySession(SessionResponse response, long loadTime) {
        appConfig.setAppId(response.getAppId());
        appConfig.setAppInfo(response.getAppInfo());
        appConfig.setServerSettings(response.getServerSettings());

        identityService.updatePrivateUser(response.getUser());

        engagementTracker.track(loadTime);

        referralNotifier.update(response.getReferral());

        // A missing track_purchases property counts as false.
        boolean isConsumedFlagEnabled = response.getAppProperties().getBoolean("track_purchases", false);
        consumedFlag.setConsumed(isConsumedFlagEnabled);

        String deviceId = response.getDeviceId();
        // The device ID is logged and stored only when the server sends one.
        if (deviceId != null) {
            logger.info("GetSocial DeviceId: " + deviceId);
            preferenceStore.put("device_id", deviceId);
        }
    }

    private void applyResponse(String appId, SessionResponse response) {
        // The engagement load time is the clock reading at the moment the response is applied.
        applySession(response, clock.now());
        applyUser(appId, response.getUser());
    }

    private void applyAuthResponse(String appId, AuthSessionResponse response) {
        SessionResponse session = response.session;

        applySession(session, clock.now());
        applyUser(appId, session.getUser());

        // Referral data is stored before InviteHelper.reset and the pending invite after it, and
        // that order is kept here.
        pendingInviteStore.store(response.referralData);
        InviteHelper.reset();
        pendingInviteStore.store(response.pendingInvite);
    }

    /**
     * Stores the keys that clearCredentials removes, plus app_id, which it keeps.
     */
    private void applyUser(String appId, PrivateUser user) {
        preferenceStore.put("user_id", user.getId());
        preferenceStore.put("user_password", PrivateUserFields.getPassword(user));
        preferenceStore.put("app_id", appId);
    }

    private void clearCredentials() {
        preferenceStore.remove("user_id");
        preferenceStore.remove("user_password");
    }

    public final Outcome login() {
        String appId = appConfig.getAppId();
        if (appId == null) {
            // Same error code, 205, as the null-app-ID failure in the loops.
            return Outcome.failure(new GetSocialError(205, "Stored AppID is null"));
        }
        return authenticate(parse(appId));
    }

    public final Outcome login(SdkParams preferredParams) {
        return authenticate(preferredParams);
    }

    /**
     * With an identity, any outcome is returned after one pass. Without one, INVALID_PASSWORD
     * clears credentials and the loop retries with freshly parsed params.
     */
    public final Outcome login(boolean forceSync, Identity identity) {
        while (true) {
            String appId = appConfig.getAppId();
            if (appId == null) {
                return Outcome.failure(new GetSocialError(205, "App ID shouldn't be null"));
            }

            AuthSessionRequest authSessionRequest = new AuthSessionRequest();

            if (identity == null) {
                // No identity given: use the params parsed for this app
                SdkParams sdkParams = parse(appId);
                authSessionRequest.request = createRequest(appId, sdkParams);
            } else {
                // Use the provided identity
                authSessionRequest.request = createRequest(appId, null);
                // The identity replaces user and token, which createRequest left unset because no
                // params were passed.
                authSessionRequest.request.identity = identity;
            }

            // Built anew on each pass from forceSync.
            authSessionRequest.invite = InviteHelper.create(forceSync);

            Outcome outcome = sessionInfo.create(authSessionRequest).consume(response -> {
                applyAuthResponse(appId, response);
            });

            if (outcome.isSuccess() || outcome.getError().getCode() != ErrorCode.INVALID_PASSWORD || identity != null) {
                return outcome;
            }

            clearCredentials();
        }
    }
}
