/*
 * Immutable holder for what a session request returns: the app id, three config bundles, the
 * signed-in user, the referral data and the device id. Every field is set once in the constructor,
 * and each getter returns it unchanged.
 */
package im.getsocial.sdk.auth.session.model;

import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.internal.purchase.ConfigBundle;
import im.getsocial.sdk.invites.ReferralData;

public final class SessionResponse {
    private final String appId;
    private final ConfigBundle appInfo;
    private final ConfigBundle serverSettings;
    private final ConfigBundle appProperties;
    private final PrivateUser user;
    private final ReferralData referral;
    private final String deviceId;

    /**
     * The three ConfigBundle parameters share one type, so swapping their order at a call site
     * would still compile.
     */
    public SessionResponse(final String appId, final ConfigBundle appInfo, final ConfigBundle serverSettings,
                           final ConfigBundle appProperties, final PrivateUser user, final ReferralData referral,
                           final String deviceId) {
        this.appId = appId;
        this.appInfo = appInfo;
        this.serverSettings = serverSettings;
        this.appProperties = appProperties;
        this.user = user;
        this.referral = referral;
        this.deviceId = deviceId;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Its name is the app's title.
     */
    public ConfigBundle getAppInfo() {
        return appInfo;
    }

    public ConfigBundle getServerSettings() {
        return serverSettings;
    }

    public ConfigBundle getAppProperties() {
        return appProperties;
    }

    public PrivateUser getUser() {
        return user;
    }

    public ReferralData getReferral() {
        return referral;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
