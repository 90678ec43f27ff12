/*
 * Checks that starting MainActivity fetches A/B experiment assignments, stores them in
 * AppPreferences and makes them available through FontLoader.getTest(). It also checks that a
 * cookie is set for each experiment under the address that StandIn.start() returns. Finally, a
 * later ABTest.assignDefault call must rebuild the same variant from the stored preferences rather
 * than fall back to a default.
 */
package com.calvitra.catalog.abframework;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;
import app.util.FontLoader;

@RunWith(RobolectricTestRunner.class)
public class ABTestTest {

    @Test
    public void mainActivityAssignsTheServersExperimentsAndTheNextStartKeepsThem() throws Exception {
        String server = StandIn.start();
        // Clearing the held test first means the assertions below can pass only if MainActivity's
        // startup puts a new one in place.
        FontLoader.setTest(null);
        Robolectric.buildActivity(MainActivity.class).setup();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        // Assignment arrives asynchronously, so the reads below wait until the preferences hold a
        // value.
        waitFor(() -> prefs.getAssignedAbExperiments() != null);
        assertFalse(FontLoader.getTest().isDefault());
        ABExperiment cart = FontLoader.getTest().getData().getExperiments().get(0);
        String variant = cart.getAssignedVariant().getSlug();
        assertEquals(ABExperiment.CART_REVAMP, cart.getSlug());
        // The cookie string for the server address must contain the pair slug=variant for the
        // experiment just read.
        assertTrue(CookieManager.getInstance().getCookie(server).contains(ABExperiment.CART_REVAMP + "=" + variant));

        // Clearing again and calling assignDefault acts as the next start: the variant must now
        // come from the preferences written above.
        FontLoader.setTest(null);
        ABTest.assignDefault(prefs);
        assertFalse(FontLoader.getTest().isDefault());
        assertEquals(variant, FontLoader.getTest().getData().getExperiments().get(0).getAssignedVariant().getSlug());
    }
}
