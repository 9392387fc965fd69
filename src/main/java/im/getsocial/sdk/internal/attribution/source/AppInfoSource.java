/*
 * Reads the app's current locale and display name from the injected Android context. getInstance
 * builds a fresh injected instance on each call, so nothing is cached between calls.
 */
package im.getsocial.sdk.internal.attribution.source;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

import java.util.Locale;

/**
 * Where the app's own details are read: its package.
 */
public final class AppInfoSource {
    @Inject
    Context context;

    private AppInfoSource() {
        InjectorHolder.inject(this);
    }

    public static AppInfoSource getInstance() {
        return new AppInfoSource();
    }

    public Locale getLocale() {
        final Configuration configuration = context.getResources().getConfiguration();
        // From Android N on, a configuration holds a locale list whose first entry is the primary
        // one; older versions have only the single locale field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
    }

    public String getAppName() {
        // String.valueOf turns the CharSequence label into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
