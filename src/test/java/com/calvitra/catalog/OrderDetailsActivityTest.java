/*
 * Drives OrderDetailsActivity through the app's own entry points (AppUtils.openOrderDetails,
 * openBundleDetails and openCart) against the server that StandIn.start returns. Each test checks
 * both the screen and what reached the server, using direct HTTP calls. Before opening the cart,
 * each test takes a guest token, or a guest token followed by a login, and stores it in
 * AppPreferences, because the app and the direct calls both send the stored token. The web cart is
 * switched on by rewriting the stored experiment assignments. The page's JavaScript bridge is
 * called by reflection with the JSON a page would send.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvitra.catalog.abframework.ABExperiment;
import com.calvitra.catalog.abframework.ABTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.ItemsListener;
import app.checkout.CouponVoucherManager;
import app.database.CatalogStore;
import app.fragments.CartWebViewFragment;
import app.fragments.MessageDialog;
import app.fragments.RateAppDialog;
import app.util.FontLoader;

/** Cart, checkout, payment and order result, opened the way the app opens the cart, on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class OrderDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Base URL returned by StandIn.start, set again before each test and prefixed to every direct
     * call.
     */
    private String server;
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // ABTest.assignDefault runs on these preferences before each test. assignNewCart runs it
        // again after storing its own experiment list.
        prefs = AppPreferences.getInstance(app);
        ABTest.assignDefault(prefs);
    }

    @After
    public void tearDown() {
        FontLoader.setTest(null); // as before any start: the next test class assigns its own
    }

    /** A request straight to the server (setting up a user, reading what reached it). */
    private JsonObject call(String method, String path, String form) throws Exception {
        // Each request carries whatever token AppPreferences reports as active at call time, so
        // the order of guest() and logIn() decides whose order a call reads.
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("X-Spree-Token", prefs.getActiveAccessToken());
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // For codes of 400 and up, HttpURLConnection's getInputStream throws, so the error stream
        // is read instead. A refused request then still parses to its JSON body.
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Registers a device and keeps the returned api_key as the guest token. Every test calls this,
     * directly or through logIn, before the app touches the cart.
     */
    private void guest() throws Exception {
        prefs.setGuestAccessToken(call("POST", "/api/app_registration", "device_id=cart-test").get("api_key").getAsString());
    }

    private void logIn() throws Exception {
        // The guest token is set first so the login request carries it. The spree_api_key from the
        // login is then saved as the logged-in credential.
        guest();
        prefs.saveLoggedInCredentials(call("POST", "/api/login", "user[email]=demo@example.com&user[password]=secret123")
                .get("spree_api_key").getAsString(), null);
    }

    /** The web cart, as the server's cart experiment assigns it. */
    private void assignNewCart() {
        // Builds a single experiment, CART_REVAMP on NEW_CART, serialises it with toString and
        // stores it as the assigned list. assignDefault then runs on that list, as in setUp.
        ArrayList<ABExperiment> experiments = new ArrayList<>(Collections.singletonList(
                new ABExperiment(ABExperiment.CART_REVAMP, ABExperiment.Variant.NEW_CART)));
        prefs.setAssignedAbExperiments(new ABTest(new ABTest.Data(experiments)).toString());
        ABTest.assignDefault(prefs);
    }

    private OrderDetailsActivity open(Consumer<Activity> opener) {
        // A plain FragmentActivity is the caller, so the intent the opener starts is captured by
        // its shadow. That captured intent then builds the real activity, the same way the app
        // would open it.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        opener.accept(caller);
        return Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** The first shown view with this id (list rows repeat ids). */
    private static View shown(View view, int id) {
        // The search is depth-first and stops at hidden views, since a hidden parent hides its
        // whole subtree. Repeated ids in hidden rows or screens are skipped, and the first visible
        // match in child order wins.
        if (!view.isShown()) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        // The instanceof test sits in the loop condition, so a view that is not a ViewGroup ends
        // the search of that branch at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(Activity activity, int id) throws InterruptedException {
        waitFor(() -> shown(activity.getWindow().getDecorView(), id) != null);
        // The view is looked up again after the wait because the wait's lambda yields only a
        // boolean.
        shown(activity.getWindow().getDecorView(), id).performClick();
    }

    private static String text(Activity activity, int id) {
        // Returns null when no shown view has the id, so a wait on the text can keep polling
        // before the row exists. A shown view with that id must be a TextView for the cast.
        TextView view = (TextView) shown(activity.getWindow().getDecorView(), id);
        return view == null ? null : view.getText().toString();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is read, and only while it is showing, so a dismissed message
        // reads as null. android.R.id.message is the view in which AlertDialog shows its message
        // text.
        TextView message = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void guestAddsAProductChangesItAppliesACouponSharesAndEmptiesTheCart() throws Exception {
        guest();
        // Opens with id 103, the same number the other tests send to the server as a variant_id.
        OrderDetailsActivity cart = open(c -> AppUtils.openOrderDetails(c, 103));
        waitFor(() -> shows(cart, "Milo Two Seater Sofa"));
        // Loading the cart stores the order number in the preferences. It is kept here to read the
        // server's copy of the order.
        String number = prefs.getCartId();
        assertNotNull(number);

        click(cart, R.id.item_increment);
        waitFor(() -> "2".equals(text(cart, R.id.item_quantity)));
        // The item count follows quantities, not lines: one line with quantity 2 gives a count of
        // 2.
        assertEquals(2, prefs.getCartItemCount());

        ((EditText) cart.findViewById(R.id.coupon_field)).setText("SUMMER20");
        click(cart, R.id.apply_coupon);
        // An expired code leaves a message on the screen and keeps the field usable, so the next
        // code can be typed straight in.
        waitFor(() -> shows(cart, "The coupon code is expired."));
        ((EditText) cart.findViewById(R.id.coupon_field)).setText("FLAT500");
        click(cart, R.id.apply_coupon);
        waitFor(() -> shows(cart, "Promotion (FLAT500)"));
        // The server's adjustment_total shows the promotion reached the order itself, not just the
        // screen: FLAT500 gives -500.0.
        assertEquals("-500.0", call("GET", "/api/orders/" + number, null).get("adjustment_total").getAsString());
        click(cart, R.id.remove_promotion);
        waitFor(() -> !shows(cart, "Promotion (FLAT500)"));

        shadowOf(cart).clickMenuItem(R.id.action_share_cart);
        // The share happens later, so the started activity is only peeked at (not taken) until it
        // appears. It is a chooser whose EXTRA_INTENT holds the share text.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(server + "/wishlists/guest/"));

        click(cart, R.id.item_delete);
        waitFor(() -> cart.findViewById(R.id.item_name) == null);
        // The cart counts as empty if either the checkout button or its container is hidden.
        assertFalse(cart.findViewById(R.id.checkout_button).isShown() && cart.findViewById(R.id.checkout_container).isShown());
        // Reads the order back from the server: deleting the row must also remove the line item
        // there.
        assertEquals(0, call("GET", "/api/orders/" + number, null).getAsJsonArray("line_items").size());
        assertTrue(shows(cart, "Your cart is empty"));
        // Continue Shopping finishes the cart screen instead of starting another one.
        StandIn.click(cart.getWindow().getDecorView(), "Continue Shopping");
        assertTrue(cart.isFinishing());
    }

    @Test
    public void loggedInUserAddsABundleChecksOutAndSeesTheOrderResult() throws Exception {
        logIn();
        // Two variants, one of each, are keyed in the variants[id] form. The message passed in is
        // expected on the cart after loading.
        OrderDetailsActivity cart = open(c -> AppUtils.openBundleDetails(c, Map.of("variants[121]", 1, "variants[122]", 1), "Bundle added"));
        waitFor(() -> shows(cart, "Hudson Six Seater Dining Table") && shows(cart, "Lucas Four Seater Dining Table"));
        assertTrue(shows(cart, "Bundle added"));
        String number = prefs.getCartId();

        click(cart, R.id.checkout_button);
        waitFor(() -> cart.findViewById(R.id.payment_webview) != null);
        WebView page = cart.findViewById(R.id.payment_webview);
        // The token is read from view_cart after the login, so it is the token of the logged-in
        // user's order that the checkout URL must carry.
        String token = call("GET", "/api/user_orders/view_cart", null).get("token").getAsString();
        assertEquals(server + "/checkout?order_number=" + number + "&token=" + token, shadowOf(page).getLastLoadedUrl());

        // Amazon Pay picked on the page: the stand-in SDK pays nothing; Back closes the message.
        Object bridge = shadowOf(page).getJavascriptInterface("nativeJsBridge");
        // The bridge is reached by reflection because only the object registered under
        // nativeJsBridge is at hand. The JSON is what a page sends when a payment method is
        // picked.
        bridge.getClass().getMethod("onPaymentInitiated", String.class).invoke(bridge, "{\"paymentMethodName\":\"amazon\",\"paymentMethodId\":3}");
        waitFor(() -> cart.getString(R.string.payment_sdk_error).equals(alert()));
        // Back dismisses the alert. The wait that follows makes sure the next step does not meet a
        // stale dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor(() -> alert() == null);
        // PayPal picked next on the same page opens PayPal.
        bridge.getClass().getMethod("onPaymentInitiated", String.class).invoke(bridge,
                "{\"paymentMethodName\":\"paypal\",\"redirectUrl\":\"https://paypal.example/pay\"}");
        // No wait is needed here: called from the test's own thread, the PayPal start has already
        // happened when invoke returns.
        assertEquals(PayPalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The page finishes the order: the result screen, and the cart state is cleared.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                server + "/orders/" + number + "?status=complete&message=Thank+you+for+your+order&email=demo@example.com");
        waitFor(() -> shows(cart, "Order " + number) && shows(cart, "Thank you for your order"));
        // A cleared cart id may read as null or as empty, and both pass.
        assertEquals("", prefs.getCartId() == null ? "" : prefs.getCartId());
        assertEquals(0, prefs.getCartItemCount());

        // Back from the result asks for a rating once; "later" closes the screen.
        cart.onBackPressed();
        // The rate dialog is found by the tag it is added under. Its neutral button is the later
        // choice.
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.RATE_APP_DIALOG") != null);
        ((android.app.AlertDialog) ((RateAppDialog) cart.getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.RATE_APP_DIALOG"))
                .getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(cart::isFinishing);
        // A false return shows that the earlier ask is remembered on later calls.
        assertFalse(RateAppDialog.showRateAppDialogIfNeeded(cart, null));
    }

    @Test
    public void theCheckoutPageStaysWhenTheScreenTurns() throws Exception {
        logIn();
        // Built by hand rather than with open(), because recreate needs the ActivityController.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.openBundleDetails(caller, Map.of("variants[121]", 1), "Bundle added");
        ActivityController<OrderDetailsActivity> controller =
                Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        waitFor(() -> shows(controller.get(), "Hudson Six Seater Dining Table"));
        click(controller.get(), R.id.checkout_button);
        waitFor(() -> controller.get().findViewById(R.id.payment_webview) != null);

        // recreate destroys and rebuilds the activity. The fragment in root_layout keeping the
        // checkout tag shows that the restored state wins over a fresh cart.
        controller.recreate();
        assertEquals("com.calvitra.catalog.CheckoutWebViewFragment",
                controller.get().getSupportFragmentManager().findFragmentById(R.id.root_layout).getTag());
    }

    @Test
    public void theNewCartAssignmentOpensTheWebCartWherePayPalEndsInTheServersOrderStatus() throws Exception {
        guest();
        // The order is created through the API, not the app, and its number is stored as the cart
        // id, so the web cart opens on an order that already exists.
        String number = call("POST", "/api/orders", "order[line_items][0][variant_id]=103&order[line_items][0][quantity]=1")
                .get("number").getAsString();
        prefs.setCartId(number);
        assignNewCart();

        // With the new cart assigned, openCart(c, null) leads to the CartWebViewFragment, found
        // below by its TAG.
        OrderDetailsActivity cart = open(c -> AppUtils.openCart(c, null));
        CartWebViewFragment web = (CartWebViewFragment) cart.getSupportFragmentManager().findFragmentByTag(CartWebViewFragment.TAG);
        WebView page = cart.findViewById(R.id.cart_webview);
        // The cart URL carries the guest token and the order number, because no user is logged in.
        assertEquals(server + "/cart?token=" + prefs.getGuestAccessToken() + "&order_number=" + number, shadowOf(page).getLastLoadedUrl());
        // A link to an outside site opens outside the app; the server's own pages stay in the cart.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.org/"));
        assertEquals("https://www.example.org/", shadowOf(app).getNextStartedActivity().getDataString());
        // false leaves the WebView to load a URL on the server's host.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server + "/checkout"));

        Object bridge = shadowOf(page).getJavascriptInterface("nativeJsBridge");
        bridge.getClass().getMethod("onCartUpdate", String.class).invoke(bridge,
                "{\"number\":\"" + number + "\",\"line_items\":[{\"quantity\":3}],\"price_summary\":{\"net\":65997}}");
        // The count comes from line quantities: one line of quantity 3 gives 3. The price_summary
        // in the JSON plays no part in this check.
        assertEquals(3, prefs.getCartItemCount());

        bridge.getClass().getMethod("onPaymentInitiated", String.class).invoke(bridge,
                "{\"paymentMethodName\":\"paypal\",\"redirectUrl\":\"https://paypal.example/pay\"}");
        Intent paypal = shadowOf(app).getNextStartedActivity();
        assertEquals(PayPalActivity.class.getName(), paypal.getComponent().getClassName());
        // The redirectUrl from the bridge JSON reaches PayPalActivity as its load_url extra.
        assertEquals("https://paypal.example/pay", paypal.getStringExtra("load_url"));

        // The fragment's result handler is called directly with RESULT_CANCELED, as when PayPal
        // returns without payment. The message then names the order.
        web.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        waitFor(() -> ("We haven't received the payment for order " + number + " yet.").equals(alert()));
        // Back, then Amazon Pay on the same page: its own handler, which reports the missing SDK.
        ShadowDialog.getLatestDialog().onBackPressed();
        bridge.getClass().getMethod("onPaymentInitiated", String.class).invoke(bridge, "{\"paymentMethodName\":\"amazon\",\"paymentMethodId\":3}");
        waitFor(() -> cart.getString(R.string.payment_sdk_error).equals(alert()));
    }

    @Test
    public void theWebCartsLoadErrorStillClosesOnOkAfterTheScreenIsRecreated() throws Exception {
        guest();
        assignNewCart();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppUtils.openCart(caller, null);
        // Built by hand because the test needs the controller to recreate the activity.
        ActivityController<OrderDetailsActivity> controller =
                Robolectric.buildActivity(OrderDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        WebView page = controller.get().findViewById(R.id.cart_webview);
        // A host lookup failure on the cart URL is reported to the page's client, which puts up
        // the MessageDialog.
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", server + "/cart");
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null);

        // recreate restores the dialog from saved state. Its OK button must still dismiss it on
        // the new activity, and the web cart fragment must survive.
        OrderDetailsActivity cart = controller.recreate().get();
        click(cart, R.id.messageOkButton);
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null);
        assertNotNull(cart.getSupportFragmentManager().findFragmentByTag(CartWebViewFragment.TAG));
    }

    @Test
    public void backOnTheWebCartsMessageClosesOnlyTheMessage() throws Exception {
        guest();
        assignNewCart();
        OrderDetailsActivity cart = open(c -> AppUtils.openCart(c, null));
        WebView page = cart.findViewById(R.id.cart_webview);
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_HOST_LOOKUP, "offline", server + "/cart");
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null);

        // Back while the message shows dismisses only the dialog. The activity keeps running and
        // the cart fragment stays visible.
        cart.onBackPressed();
        waitFor(() -> cart.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) == null);
        assertFalse(cart.isFinishing());
        assertTrue(cart.getSupportFragmentManager().findFragmentByTag(CartWebViewFragment.TAG).isVisible());
    }

    /** Logged in with one bundle in the cart, on the checkout page: its web view. */
    private WebView checkoutPage() throws Exception {
        // One bundle of variant 121 keeps the cart to a single line, so one title is enough to
        // know the cart has loaded.
        logIn();
        OrderDetailsActivity cart = open(c -> AppUtils.openBundleDetails(c, Map.of("variants[121]", 1), "Bundle added"));
        waitFor(() -> shows(cart, "Hudson Six Seater Dining Table"));
        click(cart, R.id.checkout_button);
        waitFor(() -> cart.findViewById(R.id.payment_webview) != null);
        return cart.findViewById(R.id.payment_webview);
    }

    @Test
    public void theCheckoutPageSendsTheDeviceIdOnlyToItsOwnHost() throws Exception {
        WebView page = checkoutPage();
        // An off-host URL is loaded by the client itself, with query parameters appended, and
        // without the X-Device-Id header.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://pay.example.net/step");
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://pay.example.net/step?"));
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();
        assertFalse(headers != null && headers.containsKey("X-Device-Id"));

        // A URL on the server's own host gets the header.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server + "/checkout/address");
        assertTrue(shadowOf(page).getLastAdditionalHttpHeaders().containsKey("X-Device-Id"));
    }

    @Test
    public void aPaymentPickedFromTheWebViewsOwnThreadOpensPayPal() throws Exception {
        WebView page = checkoutPage();
        Object bridge = shadowOf(page).getJavascriptInterface("nativeJsBridge");
        // The other thread's exception is kept in an array, so the test thread can assert on it
        // after join.
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("onPaymentInitiated", String.class).invoke(bridge,
                        "{\"paymentMethodName\":\"paypal\",\"redirectUrl\":\"https://paypal.example/pay\"}");
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        js.start();
        js.join();
        // Right after join nothing has started yet. Only the wait below lets the step run and
        // start PayPal.
        assertEquals(null, shadowOf(app).peekNextStartedActivity()); // nothing of the step ran on the page's thread
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(null, thrown[0]);
        assertEquals(PayPalActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsAndVouchersFromTheWalletFollowTheCartAndLoginRules() throws Exception {
        String[] result = new String[1];
        // The listener records the last outcome: an error's text, or the word applied when onClear
        // is called.
        ItemsListener view = new ItemsListener() {
            public void onTitleSet(String name) { }
            public void onItemsLoaded(ArrayList items) { }
            public void onErrorMessage(String error) { result[0] = error; }
            public void onClear() { result[0] = "applied"; }
        };
        guest();
        // The manager is built directly on the app's API client, preferences and store, without
        // any screen.
        CouponVoucherManager manager = new CouponVoucherManager(CalviTraApi.getInstance(app), prefs, CatalogStore.getInstance(app), view);
        // With no cart id stored, the coupon is refused as an empty cart.
        manager.applyCoupon("FLAT500");
        waitFor(() -> "Your cart is empty".equals(result[0]));

        // A one-item order is created and stored as the cart, so the next refusal comes from the
        // voucher login rule, not from an empty cart.
        prefs.setCartId(call("POST", "/api/orders", "order[line_items][0][variant_id]=103&order[line_items][0][quantity]=1")
                .get("number").getAsString());
        manager.applyCoupon("GIFT1000");
        waitFor(() -> "Please log in to use a voucher.".equals(result[0]));

        logIn();
        // Adds the item again under the logged-in token before the voucher is tried, so that
        // account's order has an item.
        call("POST", "/api/user_orders/update_line_item", "line_item[variant_id]=103&line_item[quantity]=1");
        manager.applyCoupon("GIFT1000");
        waitFor(() -> "applied".equals(result[0]));
    }
}
