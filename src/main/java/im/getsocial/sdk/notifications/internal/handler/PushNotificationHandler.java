/*
 * Hands the push notification parked in the pending store to the processor, but only once the SDK
 * reports it is initialized. The store's getter clears the slot, so each parked notification is
 * processed at most once.
 */
package im.getsocial.sdk.notifications.internal.handler;

import im.getsocial.sdk.internal.purchase.SdkState;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.inject.InjectorHolder;
import im.getsocial.sdk.notifications.internal.payload.PushNotification;
import im.getsocial.sdk.notifications.internal.processing.PushNotificationProcessor;
import im.getsocial.sdk.notifications.internal.storage.PendingPushStore;

/**
 * Handles, once the SDK is initialized, the push notification that waits in the pending store.
 */
public class PushNotificationHandler {
    @Inject
    PendingPushStore pendingPushStore;
    @Inject
    SdkState sdkState;

    public PushNotificationHandler() {
        InjectorHolder.inject(this);
    }

    public final void processPending() {
        // Before initialization nothing is taken, so the notification stays parked for a later
        // call.
        if (sdkState.isInitialized()) {
            final PushNotification pending = pendingPushStore.getPending();
            if (pending != null) {
                // A new processor per notification gets its own injected tracker and UI manager.
                new PushNotificationProcessor().process(pending);
            }
        }
    }
}
