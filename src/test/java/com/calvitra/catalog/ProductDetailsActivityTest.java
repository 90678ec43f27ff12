/*
 * Opens ProductDetailsActivity through its start methods from a plain FragmentActivity, builds it
 * from the captured intent, and waits until the fragment in R.id.container has a view. The tests
 * then check which fragment class each product template gets and drive the page. They cover
 * variants, sets, pincode checks, offers, the wishlist, media, similar products, bundles, sharing
 * and retry. Dialogs are found by their fragment tags, started activities through the activity's
 * shadow, and server state through direct HTTP calls. pointAt changes the server URL and clears
 * CalviTraApi's cached instance, so the next client uses the new address.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.click;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.calvitra.catalog.api2.model2.Part;
import com.calvitra.catalog.data.ProductInstantLoadInfo;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.bundles.BundleListFragment;
import app.database.CatalogStore;
import app.fragments.EmiDialog;
import app.fragments.ProductDetailsFragment;
import app.fragments.ProductDetailsFragment2;
import app.mivadex.MivaDexFragment;

/** The product page jobs, started the way the app opens ProductDetailsActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test, so its shadow's queue holds only the intents that test started.
     */
    private FragmentActivity caller;
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** Opens a product by id the way lists and deep links do, and waits for its page. */
    private ProductDetailsActivity open(String productId, String sku) throws InterruptedException {
        // The page counts as ready once the container fragment has a view, not when its data
        // arrives, so the tests still wait for titles.
        ProductDetailsActivity.startById(caller, productId, 0, sku, "Furniture", false);
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> page(activity) != null && page(activity).getView() != null);
        return activity;
    }

    /** Opens a product from a list's card, which hands its info on for an instant preview. */
    private ProductDetailsActivity open(ProductInstantLoadInfo card) throws InterruptedException {
        // Hands the card's values to the page, so they can show before the product loads.
        ProductDetailsActivity.start(caller, card, "Sofas", null, false);
        ProductDetailsActivity activity = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> page(activity) != null && page(activity).getView() != null);
        return activity;
    }

    /**
     * The page is whichever fragment sits in R.id.container, and its class shows which template
     * was chosen.
     */
    private static Fragment page(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static View window(FragmentActivity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog(FragmentManager manager, String tag) throws InterruptedException {
        waitFor(() -> manager.findFragmentByTag(tag) != null);
        // Returns the decor view of the dialog's window, so its text and ids can be searched like
        // any other view tree.
        return ((DialogFragment) manager.findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private Intent nextStarted(FragmentActivity activity) throws InterruptedException {
        // Peeks while waiting so the intent is not taken early, then takes it, leaving the queue
        // clear for the next check.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private JSONObject call(String method, String path, String form, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod(method);
        if (token != null) connection.setRequestProperty("X-Spree-Token", token);
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Codes of 400 and up make getInputStream throw. A refused call therefore fails the test,
        // or counts as false inside the wishlist poll.
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The app's client reads server_url when it is made: a new one for the new address. */
    private void pointAt(String url) throws Exception {
        AppPreferences.getInstance(app).setServerUrl(url);
        // The static field named instance is cleared by reflection, so the next
        // CalviTraApi.getInstance builds a client from the stored URL.
        java.lang.reflect.Field instance = CalviTraApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void eachTemplateGetsItsPage() throws Exception {
        // Each id and sku selects a template, and each template gets its own fragment class:
        // standard, sofa, configurable, set.
        ProductDetailsActivity standard = open("oslo-queen-bed", "OSLO-QB-WAL");
        assertTrue(page(standard) instanceof ProductDetailsFragment);
        waitFor(() -> shows(standard, "Oslo Queen Bed (Walnut)"));

        ProductDetailsActivity sofa = open("aria-three-seater-sofa", "ARIA-3S-GRY");
        assertTrue(page(sofa) instanceof ProductDetailsFragment2);
        waitFor(() -> shows(sofa, "Aria Three Seater Sofa"));

        // A numeric id with an empty sku still leads to the configurable page.
        ProductDetailsActivity configurable = open("1013", "");
        assertTrue(page(configurable) instanceof MivaDexFragment);
        waitFor(() -> shows(configurable, "Vela Modular Sofa"));

        // A set lists its parts, and a part opens in place.
        ProductDetailsActivity set = open("hudson-dining-set", "HUD-SET6-MAN");
        // Clicking a part's title replaces the page within the same activity. The longer title
        // with its finish shows that the part has loaded.
        click(window(set), "Hudson Six Seater Dining Table");
        waitFor(() -> shows(set, "Hudson Six Seater Dining Table (Mango)"));
    }

    @Test
    public void standardPageChoosesVariantAndAddsToCart() throws Exception {
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        // Picking Teak switches the variant, and the title shows it.
        click(window(page), "Teak");
        waitFor(() -> shows(page, "Oslo Queen Bed (Teak)"));
        page.findViewById(R.id.add_to_cart_button).performClick();
        Intent cart = nextStarted(page);
        assertEquals(OrderDetailsActivity.class.getName(), cart.getComponent().getClassName());
        // Defaults to 0, so a missing extra fails the check instead of passing by chance.
        assertEquals(112, cart.getIntExtra("selected_variant_id", 0));
    }

    @Test
    public void sofaPageChoosesSetAndNotifiesWhenBackInStock() throws Exception {
        ProductDetailsActivity page = open(new ProductInstantLoadInfo("1001", 101, "ARIA-3S-GRY", server + "/images/aria-3s-gry-1.png",
                "Aria Three Seater Sofa", null, "Calvitra Home", null, "Sofa", true, null));
        // The card's values can show before the load, so Buy Now marks the full page.
        waitFor(() -> shows(page, "Buy Now"));
        page.findViewById(R.id.ll_display_configurations).performClick();
        // The configuration dialog is found by the tag j4.O. Picking Blue gives a set that is out
        // of stock.
        click(dialog(page.getSupportFragmentManager(), "j4.O"), "Blue");
        waitFor(() -> shows(page, "OUT OF STOCK"));
        // With the stock out, the buy button opens the notify-later form instead of the cart.
        page.findViewById(R.id.btn_buy_now).performClick();
        View form = dialog(page.getSupportFragmentManager(), "notify_later_dialog");
        // No error is shown before anything is submitted.
        assertFalse(form.findViewById(R.id.email_error).isShown() || form.findViewById(R.id.phone_error).isShown());
        ((EditText) form.findViewById(R.id.email_id)).setText("buyer@example.com");
        form.findViewById(R.id.submit_button).performClick();
        View done = dialog(page.getSupportFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
        waitFor(() -> shows(done, app.getString(R.string.stock_out)));
    }

    @Test
    public void sofaFabricSwatchOpensThatFabric() throws Exception {
        ProductDetailsActivity page = open("aria-three-seater-sofa", "ARIA-3S-GRY");
        ViewGroup swatches = page.findViewById(R.id.fabric_selector);
        // Waits for both swatches and the full page, then clicks the second swatch, which leads to
        // a fabric that is out of stock.
        waitFor(() -> swatches.getChildCount() == 2 && shows(page, "Buy Now"));
        swatches.getChildAt(1).performClick();
        waitFor(() -> shows(page, "OUT OF STOCK"));
    }

    @Test
    public void configurableSofaChoosesSetAndOptions() throws Exception {
        ProductDetailsActivity page = open("vela-modular-sofa", "");
        waitFor(() -> shows(page, "3 Seater") && shows(page, "₹37,999"));
        click(window(page), "Product details");
        waitFor(() -> shows(page, "Seat depth") && shows(page, "60 cm"));
        page.findViewById(R.id.configuration_button).performClick();
        // The set dialog is found by the tag j4.N. Choosing 1 Seater changes both the set and the
        // price.
        click(dialog(page.getSupportFragmentManager(), "j4.N"), "1 Seater");
        waitFor(() -> shows(page, "1 Seater") && shows(page, "₹12,999"));
        // The other colour's swatch reloads the sofa with that option as a filter; the set stays.
        waitFor(() -> shows(page, "Colour: Grey"));
        // Within the first section of configuration options, the second child holds the colour
        // swatches. Two of them means both colours are present.
        ViewGroup section = (ViewGroup) ((ViewGroup) page.findViewById(R.id.configuration_options)).getChildAt(0);
        waitFor(() -> ((ViewGroup) section.getChildAt(1)).getChildCount() == 2);
        ((ViewGroup) section.getChildAt(1)).getChildAt(1).performClick();
        // Title, set and price change together: Teal at 1 Seater shows Rs. ₹15,999, while the 1
        // Seater set stays.
        waitFor(() -> shows(page, "Colour: Teal") && shows(page, "1 Seater") && shows(page, "Rs. ₹15,999"));
        page.findViewById(R.id.buy).performClick();
        Intent cart = nextStarted(page);
        // The buy intent passes its parts under item_type type_parts, and the first part carries
        // variant 173.
        assertEquals("type_parts", cart.getStringExtra("item_type"));
        assertEquals(173, ((Part) cart.getParcelableArrayListExtra("parts").get(0)).getVariantId());
    }

    @Test
    public void checksDeliveryByPincodeAndSubscribesWhenNotServiced() throws Exception {
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        // Before any pincode is saved, the page shows the choose-location message.
        waitFor(() -> shows(page, app.getString(R.string.choose_location_delivery_message)));
        page.findViewById(R.id.check_pincode).performClick();
        String tag = "com.calvitra.catalog.PINCODE_DELIVERY_DIALOG";
        View dialog = dialog(page.getSupportFragmentManager(), tag);
        assertFalse(shows(dialog, "Subscribe"));
        dialog.findViewById(R.id.btn_check).performClick();
        // Checked with no wait, so the empty pincode is refused on the spot.
        assertTrue(shows(dialog, "Please enter a valid pincode"));
        ((EditText) dialog.findViewById(R.id.pincode)).setText("560001");
        dialog.findViewById(R.id.btn_check).performClick();
        waitFor(() -> shows(page, "Delivering to Bengaluru (560001)"));
        // Store availability near the saved pincode.
        waitFor(() -> shows(page, "Indiranagar, Bengaluru"));

        page.findViewById(R.id.check_pincode).performClick();
        // Opened again under the same tag, and waited for before its view is read.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag(tag) != null);
        View again = dialog(page.getSupportFragmentManager(), tag);
        ((EditText) again.findViewById(R.id.pincode)).setText("999999");
        again.findViewById(R.id.btn_check).performClick();
        // A pincode the server does not service reveals the subscribe container.
        waitFor(() -> again.findViewById(R.id.pincode_subscribe_container).getVisibility() == View.VISIBLE);
        again.findViewById(R.id.btn_subscribe).performClick();
        // An empty email is refused on the spot, before any submit.
        assertTrue(shows(again, "Please enter a valid email"));
        ((EditText) again.findViewById(R.id.email)).setText("buyer@example.com");
        again.findViewById(R.id.btn_subscribe).performClick();
        View done = dialog(page.getSupportFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
        // The subscribe attempt ends in a dialog showing the message_notification_error string.
        waitFor(() -> shows(done, app.getString(R.string.message_notification_error)));
    }

    @Test
    public void offersOpenEmiOptions() throws Exception {
        ProductDetailsActivity page = open("aria-three-seater-sofa", "ARIA-3S-GRY");
        waitFor(() -> shows(page, "40101\n40102"));
        // The offer row is clicked by its whole text, which includes Know more.
        click(window(page), "No cost EMI on orders above Rs. 15,000 Know more");
        View emi = dialog(page.getSupportFragmentManager(), EmiDialog.TAG);
        waitFor(() -> shows(emi, "HDFC Bank"));
    }

    @Test
    public void wishlistHeartReachesTheServer() throws Exception {
        // Here the form encodes @ as %40. The returned key becomes the logged-in token for both
        // the app and the poll below.
        String token = call("POST", "/api/login", "user[email]=demo%40example.com&user[password]=secret123", null)
                .getString("spree_api_key");
        AppPreferences.getInstance(app).saveLoggedInCredentials(token, null);
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        waitFor(() -> shows(page, "Oslo Queen Bed (Walnut)"));
        page.findViewById(R.id.wishlist_view).performClick();
        // Polls the server until the default wishlist holds the sku. A failed request counts as
        // not yet.
        waitFor(() -> {
            try {
                return call("GET", "/api/wishlists/default", null, token).toString().contains("OSLO-QB-WAL");
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void showsSpecsPoliciesStoriesTestimonialsAndContentBlocks() throws Exception {
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        click(window(page), "Warranty");
        // Checks both that it is shown and how it starts, since the text fills in after the tab is
        // opened.
        TextView warranty = page.findViewById(R.id.tv_warranty_policy);
        waitFor(() -> warranty.isShown() && warranty.getText().toString().startsWith("Covers manufacturing defects"));
        waitFor(() -> shows(page, "Made to last"));
        waitFor(() -> shows(page, "Delivered on time and assembled in an hour."));
        waitFor(() -> shows(page, "Free assembly included"));
    }

    @Test
    public void imageOpensZoomAndVideoPlays() throws Exception {
        ProductDetailsActivity page = open("aria-three-seater-sofa", "ARIA-3S-GRY");
        waitFor(() -> page.findViewById(R.id.thumbnail) != null);
        ((View) page.findViewById(R.id.thumbnail).getParent()).performClick();
        assertTrue(nextStarted(page).getDataString().contains("SNpu3WAG5MQ"));

        ProductDetailsActivity standard = open("oslo-queen-bed", "OSLO-QB-WAL");
        ViewGroup pager = standard.findViewById(R.id.view_pager);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent zoom = nextStarted(standard);
        assertEquals(ProductImageZoomActivity.class.getName(), zoom.getComponent().getClassName());
        // The zoom screen is built from the intent, and its rotate button requests landscape.
        ProductImageZoomActivity zoomed = Robolectric.buildActivity(ProductImageZoomActivity.class, zoom).setup().get();
        waitFor(() -> zoomed.findViewById(R.id.img_rotate) != null);
        zoomed.findViewById(R.id.img_rotate).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, zoomed.getRequestedOrientation());
    }

    @Test
    public void similarProductOpensInPlaceAndIsRememberedAsViewed() throws Exception {
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        click(window(page), "Nova King Bed (Beige)");
        TextView title = page.findViewById(R.id.product_title);
        waitFor(() -> title.getText().toString().equals("Nova King Bed (Beige)"));
        // Recently viewed puts the latest first: the similar product at index 0 and the first page
        // at index 1.
        assertEquals(111, CatalogStore.getInstance(app).getRecentlyViewed().get(1).getVariantId());
        assertEquals(113, CatalogStore.getInstance(app).getRecentlyViewed().get(0).getVariantId());
    }

    @Test
    public void dynamicBundlesAreHandedOnForTheLook() throws Exception {
        ProductDetailsActivity page = open("hudson-dining-set", "HUD-SET6-MAN");
        // The bundle list is a child fragment of the page, so it is looked for in the page's child
        // manager.
        waitFor(() -> ((Fragment) page(page)).getChildFragmentManager().findFragmentByTag(BundleListFragment.TAG) != null);
    }

    @Test
    public void shareAndRetry() throws Exception {
        ProductDetailsActivity page = open("oslo-queen-bed", "OSLO-QB-WAL");
        page.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser.
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(page).getAction());

        // A failed load shows the message; retry loads the page.
        pointAt("http://127.0.0.1:1");
        ProductDetailsActivity.startById(caller, "oslo-queen-bed", 0, "OSLO-QB-WAL", "", false);
        ProductDetailsActivity failed = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> failed.findViewById(R.id.message_layout).getVisibility() == View.VISIBLE);
        // Pointing back at the server and pressing retry makes the same activity load with the new
        // client.
        pointAt(server);
        failed.findViewById(R.id.retry_button).performClick();
        waitFor(() -> shows(failed, "Oslo Queen Bed (Walnut)"));
    }
}
