package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;
import app.fragments.NewsletterDialog;

/** In-app web pages, policies, the developer server switch and the newsletter overlay. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    private CommonActivity policies() {
        // The caller only gives startPolicies a context; the started intent is taken from the
        // application's shadow.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CommonActivity.startPolicies(caller);
        return Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void policyPagesOpenInTheWebViewWhichHandsServerProductLinksToTheProductScreen() {
        CommonActivity policies = policies();
        assertTrue(shows(policies, "POLICIES"));
        policies.findViewById(R.id.btn_terms_of_use).performClick();
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(server + "/terms-of-use", shadowOf(web).getLastLoadedUrl());

        // Returning true means the web view does not load the link itself; instead the product
        // screen starts with PRODUCT_ID 12 from the path and SKU ARIA-3S-GRY from the query.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "/products/12?sku=ARIA-3S-GRY"));
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("12", product.getStringExtra("PRODUCT_ID"));
        assertEquals("ARIA-3S-GRY", product.getStringExtra("SKU"));
    }

    @Test
    public void theVersionRowOpensTheServerSwitchWhichResetsOrSavesServerUrl() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        CommonActivity policies = policies();
        DialogFragment dialog = openServerSwitch(policies);
        assertEquals(server, ((EditText) dialog.getDialog().findViewById(R.id.serverUrlInput)).getText().toString());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the click handling the button posted to the main looper before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button resets the server URL to the default shown here.
        assertEquals("https://app.shop.example", prefs.getServerUrl());

        // A stored cart id lets the test check that changing the server clears it.
        prefs.setCartId("cart-1");
        dialog = openServerSwitch(policies);
        ((EditText) dialog.getDialog().findViewById(R.id.serverUrlInput)).setText(server + "/v2");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server + "/v2", prefs.getServerUrl());
        assertNull(prefs.getCartId());
        // Saving a new server also finishes the policies screen.
        assertTrue(policies.isFinishing());
    }

    private static DialogFragment openServerSwitch(CommonActivity policies) throws InterruptedException {
        // Waits for the previous dialog to be gone, so the second lookup cannot return the
        // dismissed one.
        waitFor(() -> policies.getSupportFragmentManager().findFragmentByTag("DevOptionDialog") == null);
        policies.findViewById(R.id.btn_app_version).performClick();
        waitFor(() -> policies.getSupportFragmentManager().findFragmentByTag("DevOptionDialog") != null);
        DialogFragment dialog = (DialogFragment) policies.getSupportFragmentManager().findFragmentByTag("DevOptionDialog");
        // getDialog stays null until the fragment has created its dialog.
        waitFor(() -> dialog.getDialog() != null);
        return dialog;
    }

    @Test
    public void theNewsletterOverlaySubscribesAValidEmail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here showShareDialog brings up the newsletter overlay, given a 4x4 bitmap and two names.
        main.showShareDialog(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Asha", "Aria sofa");
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(NewsletterDialog.TAG) != null);
        DialogFragment overlay = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(NewsletterDialog.TAG);
        EditText email = overlay.getDialog().findViewById(R.id.email);
        email.setText("asha@mail");
        overlay.getDialog().findViewById(R.id.button_subscribe).performClick();
        // An address without a dotted domain leaves the subscribe button disabled after the click.
        assertFalse(overlay.getDialog().findViewById(R.id.button_subscribe).isEnabled());

        email.setText("asha@mail.example");
        overlay.getDialog().findViewById(R.id.button_subscribe).performClick();
        // A valid address closes the overlay and marks it as shown in AppPreferences.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(NewsletterDialog.TAG) == null);
        assertTrue(AppPreferences.getInstance(app).isNewsletterOverlayShown());
    }
}
