package im.getsocial.sdk.internal.tracking;

import im.getsocial.sdk.internal.attribution.source.AppInfoSource;

import java.util.Locale;

/**
 * What is known of the app the SDK runs in.
 */
public class AttributionTracker {

    /**
     * The locale the app shows its texts in.
     */
    public final Locale getLocale() {
        return AppInfoSource.getInstance().getLocale();
    }

    public static AppInfo getAppInfo(final AppInfoSource source) {
        return new AppInfo(source.getAppName());
    }

    public static final class AppInfo {
        public final String appName;

        AppInfo(final String appName) {
            this.appName = appName;
        }
    }
}
