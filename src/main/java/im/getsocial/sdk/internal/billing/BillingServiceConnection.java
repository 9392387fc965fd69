/*
 * Receives the Android binding result for the billing service and writes it into the shared
 * PurchaseChecker. On connect, it stores the service interface and marks it connected before
 * telling the callback; on disconnect, it clears the flag and reports a failure.
 */
package im.getsocial.sdk.internal.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

/**
 * The binding to the store's billing service.
 */
class BillingServiceConnection implements ServiceConnection {
    private final PurchaseChecker purchaseChecker;
    private final PurchaseChecker.ConnectionCallback callback;

    BillingServiceConnection(final PurchaseChecker purchaseChecker, final PurchaseChecker.ConnectionCallback callback) {
        this.purchaseChecker = purchaseChecker;
        this.callback = callback;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        purchaseChecker.billingService = IInAppBillingService.Stub.asInterface(service);
        // This is set before the callback runs, so code the callback starts sees the service as
        // connected.
        purchaseChecker.serviceConnected = true;
        callback.onConnected();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        purchaseChecker.serviceConnected = false;
        callback.onConnectionFailed();
    }
}
