/*
 * Thin accessors over the injected Context. Each call asks the context again, so nothing is cached
 * here.
 */
package im.getsocial.sdk.internal.platform;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;

/**
 * The Android services the SDK uses, from the app's context.
 */
public class AndroidPlatform {
    @Inject
    Context context;

    public AndroidPlatform() {
        InjectorHolder.inject(this);
    }

    public final NotificationManager getNotificationManager() {
        // getSystemService returns Object, hence the cast. It can be null when the service is
        // unavailable.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final Resources getResources() {
        return context.getResources();
    }

    public final ApplicationInfo getApplicationInfo() {
        return context.getApplicationInfo();
    }
}
