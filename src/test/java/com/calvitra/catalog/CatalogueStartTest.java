package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;
import app.fragments.HomeTabsFragment;
import com.calvitra.catalog.fragments.ProductListFragment2;

/** The native start (splash, guest registration, location, home) and MainActivity's deep links. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueStartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is what the app links to and what search links are built on.
        server = StandIn.start();
    }

    @Test
    public void splashRegistersTheDeviceAsGuestThenShowsHome() throws Exception {
        MainActivity main = (MainActivity) AppStart.follow(new Intent(app, SplashScreenActivity.class));
        String token = AppPreferences.getInstance(app).getGuestAccessToken();
        assertNotNull(token);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabsFragment);
        assertEquals("560001", AppPreferences.getInstance(app).getPincode()); // the location the server detected

        // With a token stored the splash hands over at once, without registering again.
        main = (MainActivity) AppStart.follow(new Intent(app, SplashScreenActivity.class));
        // The second run must keep the same token, proving no new registration.
        assertEquals(token, AppPreferences.getInstance(app).getGuestAccessToken());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabsFragment);
    }

    @Test
    public void theStickyConnectivityBroadcastDoesNotRegisterAStoredTokenAgain() throws Exception {
        AppPreferences.getInstance(app).setGuestAccessToken("stored-token");
        // A sticky broadcast reaches each receiver as soon as it registers, so the splash sees it
        // at creation.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // A real wait, since any reply would come back on a network thread rather than the main
        // looper.
        Thread.sleep(500); // time for a registration, had one been sent, to come back
        // Runs any main-looper work such a reply would have posted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Exactly one start, MainActivity, with none after it.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("stored-token", AppPreferences.getInstance(app).getGuestAccessToken());
    }

    @Test
    public void searchLinksOpenTheProductListAndOtherSitesTheWebView() {
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse(server + "/products/search?keywords=sofa"),
                app, MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, search).setup().get();
        // A search link on the server's host opens the product list in the container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductListFragment2);

        Intent other = new Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/page"), app, MainActivity.class);
        Robolectric.buildActivity(MainActivity.class, other).setup();
        // A link to another host goes to CommonActivity, which receives the whole URL as its url
        // extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://elsewhere.example/page", started.getStringExtra("url"));
    }
}
