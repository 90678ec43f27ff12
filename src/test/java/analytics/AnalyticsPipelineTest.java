/*
 * Sends events through a new EventHub.Dispatcher and checks that each analytics sink wrote the
 * expected text to Robolectric's ShadowLog under its own log tag. Delivery happens off the test
 * thread, so assertLogged polls the log instead of reading it once.
 */
package analytics;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsPipelineTest {

    @Test
    public void productClickReachesEverySink() throws Exception {
        // As ProductListAdapter sends it, through the Dispatcher MainApplication.getAnalyticsHelper() makes.
        new EventHub.Dispatcher(RuntimeEnvironment.getApplication()).notifyProductClicked(
                new CartEvent("SKU-7", "Sofa", "Sofas", "3 Seater", 2, "In stock", "", "PRODUCT LIST",
                        "Sofas", 1000.0, 800.0, 20.0, "Brand"));
        // The same SKU appears in a different form under each sink's tag, so each sink is checked
        // separately.
        assertLogged("CleverTap", "product_sku=SKU-7");
        assertLogged("GoogleAnalytics", "id=SKU-7");
        assertLogged("FirebaseAnalytics", "SKU-7");
    }

    @Test
    public void checkoutValuesReachFirebase() throws Exception {
        // As AnalyticsJsInterface sends them for a cart of 1000 that comes to 800 after a coupon.
        EventHub.Dispatcher dispatcher = new EventHub.Dispatcher(RuntimeEnvironment.getApplication());
        dispatcher.notifyCheckoutStarted(new CheckoutStarted(1000.0, 800.0, "C-1", "SAVE20"));
        // The started event's first amount, 1000.0, is logged as the total amount.
        assertLogged("FirebaseAnalytics", "total_amount=1000.0");
        dispatcher.notifyCheckoutStepCompleted(new CheckoutStepCompleted(2, "payment", "C-1", null, null, null,
                null, null, null, null, null, 1000.0, 800.0, "upi", false));
        // The step event carries both 1000.0 and 800.0, and its checkout value is expected to be
        // the second one, the amount after the coupon.
        assertLogged("FirebaseAnalytics", "checkout_value=800.0");
    }

    // The Dispatcher hands each event to the sinks on a thread of its own.
    private static void assertLogged(String tag, String text) throws InterruptedException {
        // Allows up to 10 seconds, rechecking every 20 ms. A match returns at once, and a timeout
        // fails with the tag and the missing text.
        long end = System.currentTimeMillis() + 10000;
        do {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) return;
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        assertTrue(tag + " got no " + text, false);
    }
}
