/*
 * Exercises purchase tracking end to end. Each test puts products and purchases into StandInStore,
 * starts the SDK against an InMemoryServer with the track_purchases app property on, and starts a
 * check. It then reads the purchase events the server received and the checkpoints kept in
 * PreferenceStore. Purchases are tracked from store history, from the store's purchases listener
 * and from a PurchaseChecker driven directly, and a batch may hold a bad purchase or a product
 * missing from the store.
 */
package im.getsocial.sdk.internal.purchase;

import static im.getsocial.sdk.TestSupport.init;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.android.vending.billing.StandInStore;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.TestSupport;
import im.getsocial.sdk.iap.PurchaseData;
import im.getsocial.sdk.internal.api.InMemoryServer;
import im.getsocial.sdk.internal.billing.PurchaseChecker;
import im.getsocial.sdk.internal.billing.PurchaseHandler;
import im.getsocial.sdk.internal.purchase.inject.Inject;
import im.getsocial.sdk.internal.purchase.storage.PreferenceStore;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tracker keeps a granted permission for the process, so the test without it runs first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PurchaseTrackerTest {
    /**
     * The permission the tests grant on the application before tracking is expected to report
     * anything.
     */
    private static final String BILLING = "com.android.vending.BILLING";
    private final Application application = RuntimeEnvironment.getApplication();
    private InMemoryServer server;

    @Inject
    SessionReporter reporter;
    @Inject
    PreferenceStore preferenceStore;

    @Before
    public void setUp() {
        // Done before the SDK starts, so the store holds only what this test adds.
        StandInStore.clear();
        server = TestSupport.startSdk(this);
        server.setAppProperty("example-app", "track_purchases", "true");
    }

    /**
     * Adds a product priced in micros and a matching purchase whose token is token and whose order
     * id is "order-" + token; 1990000 micros later shows as the price "1.99".
     */
    private static void buy(final String type, final String product, final String token, final int micros) {
        StandInStore.addProduct(type, "{\"productId\":\"" + product + "\",\"title\":\"" + product.toUpperCase()
                + "\",\"price_amount_micros\":" + micros + ",\"price_currency_code\":\"EUR\"}");
        StandInStore.addPurchase(type, "{\"orderId\":\"order-" + token + "\",\"productId\":\"" + product
                + "\",\"purchaseTime\":1700000000000,\"purchaseToken\":\"" + token + "\"}", "signature-" + token);
    }

    /**
     * Waits for at least count purchase events, then idles the main looper so follow-up
     * main-thread work finishes before the caller asserts.
     */
    private List<InMemoryServer.Event> purchases(final int count) {
        TestSupport.await(() -> server.getEvents("purchase").size() >= count);
        shadowOf(Looper.getMainLooper()).idle();
        return server.getEvents("purchase");
    }

    @Test
    public void a_trackingNeedsThePermissionAndTheSessionsFlag() throws InterruptedException {
        // First start has the flag on but no permission; the second start has the permission but
        // the flag off.
        buy("inapp", "gems", "t1", 1990000);
        assertNull(init(null));
        reporter.startTracking();
        shadowOf(application).grantPermissions(BILLING);
        server.setAppProperty("example-app", "track_purchases", "false");
        // After reset, init can start the SDK a second time, now with the permission granted and
        // the property switched to "false".
        GetSocial.reset();
        assertNull(init(null));
        reporter.startTracking();
        // There is no event to wait for, so a fixed sleep plus an idle gives any tracking the time
        // to show up.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.getEvents("purchase").isEmpty());
        assertNull(preferenceStore.getString("last_iap_checkpoint"));
    }

    @Test
    public void b_checkValidatesBothHistoriesEnrichesTracksAndStoresCheckpoints() {
        shadowOf(application).grantPermissions(BILLING);
        buy("inapp", "gems", "t1", 1990000);
        buy("subs", "vip", "t2", 4990000);
        assertNull(init(null));
        reporter.startTracking();
        // Two purchases from separate histories: the in-app one maps to ITEM and the subscription
        // to SUBSCRIPTION, and each kind keeps its own checkpoint key.
        final List<InMemoryServer.Event> tracked = purchases(2);
        final Map<String, String> gems = tracked.get(0).properties;
        assertEquals("gems", gems.get("product_id"));
        assertEquals("GEMS", gems.get("product_title"));
        assertEquals("1.99", gems.get("price"));
        assertEquals("EUR", gems.get("currency"));
        assertEquals("ITEM", gems.get("product_type"));
        assertEquals("SUBSCRIPTION", tracked.get(1).properties.get("product_type"));
        assertEquals("1", preferenceStore.getString("last_iap_checkpoint"));
        assertEquals("2", preferenceStore.getString("last_iap_checkpoint_subscription"));
    }

    @Test
    public void c_anEmptyBatchMovesTheCheckpointAndAFailedValidationLeavesIt() {
        shadowOf(application).grantPermissions(BILLING);
        buy("inapp", "gems", "t1", 1990000);
        assertNull(init(null));
        reporter.startTracking();
        purchases(1);
        // A second check finds nothing new, yet it still moves the in-app checkpoint from "1" to
        // "2".
        reporter.startTracking();
        TestSupport.await(() -> "2".equals(preferenceStore.getString("last_iap_checkpoint")));

        // An unparseable purchase makes validation fail: an sdk_error event is sent, the
        // checkpoint stays at "2" and no purchase event is added.
        StandInStore.addPurchase("inapp", "not a purchase", "x");
        reporter.startTracking();
        TestSupport.await(() -> !server.getEvents("sdk_error").isEmpty());
        assertEquals("2", preferenceStore.getString("last_iap_checkpoint"));
        assertEquals(1, server.getEvents("purchase").size());
    }

    @Test
    public void d_theBillingServiceCollectorReadsHistoryAndProductDetails() {
        shadowOf(application).grantPermissions(BILLING);
        // Binds the billing service component to StandInStore.Service, so the collector can read
        // history and product details through the service.
        shadowOf(application).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"),
                new StandInStore.Service());
        assertNull(init(null));
        reporter.startTracking();
        // Only the checker reads this purchase: the billing library's client is not told of it.
        StandInStore.setPurchasesListener(null);
        buy("inapp", "gems", "t1", 1990000);
        final PurchaseChecker checker = new PurchaseChecker((PurchaseHandler) reporter);
        checker.checkPurchaseHistory();
        // Read through the service, the tracked purchase_id is the token "t1"; through the
        // listener in f_ it is the order id.
        assertEquals("t1", purchases(1).get(0).properties.get("purchase_id"));

        // Only a product id and a purchase id are given; the price 1.99 is filled in from the
        // product details for "gems", and the passed "7" becomes the in-app checkpoint.
        checker.processPurchases(List.of(new PurchaseData().withProductId("gems").withPurchaseId("p2")), "inapp", "7");
        assertEquals("1.99", purchases(2).get(1).properties.get("price"));
        assertEquals("7", preferenceStore.getString("last_iap_checkpoint"));
    }

    @Test
    public void e_aSessionReportAfterResumeStartsACheck() {
        shadowOf(application).grantPermissions(BILLING);
        buy("inapp", "gems", "t1", 1990000);
        assertNull(init(null));
        // Creating and resuming an activity is enough to start a check, with no startTracking
        // call.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("gems", purchases(1).get(0).properties.get("product_id"));
    }

    @Test
    public void f_aPurchaseAfterTheStartIsTrackedThroughTheStoresListener() {
        shadowOf(application).grantPermissions(BILLING);
        assertNull(init(null));
        reporter.startTracking();
        // Bought after startTracking, so the purchase arrives through the store's purchases
        // listener, and purchase_id is the order id.
        buy("inapp", "gems", "t1", 1990000);
        assertEquals("order-t1", purchases(1).get(0).properties.get("purchase_id"));
    }

    @Test
    public void g_aProductGoneFromTheStoreLeavesTheRestOfTheBatchTracked() {
        shadowOf(application).grantPermissions(BILLING);
        // A purchase of "old", for which the store has no product entry; only gems is tracked, and
        // the checkpoint still moves to "1".
        StandInStore.addPurchase("inapp", "{\"orderId\":\"order-t0\",\"productId\":\"old\",\"purchaseTime\":1600000000000,"
                + "\"purchaseToken\":\"t0\"}", "signature-t0");
        buy("inapp", "gems", "t1", 1990000);
        assertNull(init(null));
        reporter.startTracking();
        assertEquals("gems", purchases(1).get(0).properties.get("product_id"));
        assertEquals("1", preferenceStore.getString("last_iap_checkpoint"));
    }

    @Test
    public void h_checkPurchasesTracksANewPurchase() {
        shadowOf(application).grantPermissions(BILLING);
        buy("inapp", "gems", "t1", 1990000);
        assertNull(init(null));
        // checkPurchases alone, without startTracking, finds and tracks the purchase.
        reporter.checkPurchases();
        assertEquals("order-t1", purchases(1).get(0).properties.get("purchase_id"));
    }
}
