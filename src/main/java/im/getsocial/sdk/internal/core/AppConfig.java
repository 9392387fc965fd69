package im.getsocial.sdk.internal.core;

import im.getsocial.sdk.internal.core.features.FeatureFlags;
import im.getsocial.sdk.internal.purchase.ConfigBundle;
import im.getsocial.sdk.internal.purchase.MetaDataKey;
import im.getsocial.sdk.internal.purchase.SdkConfig;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

/**
 * The app's id and what the server tells about the app. Until a session gives the id, it comes
 * from the app's settings file.
 */
public class AppConfig {
    @Inject
    SdkConfig sdkConfig;
    @Inject
    PreferenceStore preferenceStore;

    private volatile String appId;
    private volatile ConfigBundle appInfo;
    private volatile ConfigBundle serverSettings;

    public AppConfig() {
        InjectorHolder.inject(this);
    }

    public final String getAppId() {
        return appId == null ? sdkConfig.getValue(MetaDataKey.appId) : appId;
    }

    public final void setAppId(final String appId) {
        this.appId = appId;
    }

    public final void setAppInfo(final ConfigBundle appInfo) {
        this.appInfo = appInfo;
    }

    /**
     * The app's title is the name of its info.
     */
    public final String getAppTitle() {
        return appInfo == null ? null : appInfo.getName();
    }

    /**
     * Keeps the feature flags in the settings for the next run.
     */
    public final void setServerSettings(final ConfigBundle serverSettings) {
        this.serverSettings = serverSettings;
        FeatureFlags.update(preferenceStore, serverSettings);
    }

    public final boolean isFeedsEnabled() {
        return serverSettings == null || serverSettings.getBoolean("feeds_enabled", true);
    }
}
