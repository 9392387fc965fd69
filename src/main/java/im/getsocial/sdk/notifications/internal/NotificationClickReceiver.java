/*
 * Handles a tapped notification by reading its JSON payload from the intent extra, keeping it for
 * later and opening the app. A visible notification is saved to preferences when the SDK is
 * already initialized, or to the in-memory pending push store otherwise; silent ones are not kept.
 * The app's launch activity is started in either case.
 */
package im.getsocial.sdk.notifications.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;
import im.getsocial.sdk.notifications.internal.payload.NotificationPayload;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.notifications.internal.storage.PendingPushStore;

/**
 * What Android calls when the user taps one of the SDK's notifications: keeps the notification
 * until the SDK can process it and brings the app to the front.
 */
public final class NotificationClickReceiver extends BroadcastReceiver {
    public static final String PAYLOAD = "im.getsocial.sdk.notification_payload";

    @Inject
    SdkState sdkState;
    @Inject
    PreferenceStore preferenceStore;
    @Inject
    PendingPushStore pendingPushStore;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Android creates receivers itself, so the fields are injected on every call before they
        // are used.
        InjectorHolder.inject(this);
        final String json = intent.getStringExtra(PAYLOAD);
        final NotificationPayload payload = NotificationPayload.fromJson(json);
        if (!payload.isSilent()) {
            if (sdkState.isInitialized()) {
                // The raw JSON is stored rather than the parsed payload, so it survives in
                // preferences until it is read back.
                PendingClickedNotifications.setPendingClickedNotification(preferenceStore, json);
            } else {
                // A non-silent payload must be a PushNotification here, or this cast throws
                // ClassCastException.
                pendingPushStore.setPending((PushNotification) payload);
            }
        }
        final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launch intent simply does not open the app.
        if (launch != null) {
            // NEW_TASK is required because a receiver's context is not an Activity.
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
