/*
 * Contract for starting tracking and for checking purchases.
 */
package im.getsocial.sdk.internal.purchase;

public interface SessionReporter {
    void startTracking();

    void checkPurchases();
}
