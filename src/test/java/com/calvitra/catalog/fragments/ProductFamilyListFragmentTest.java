/*
 * Brings up MainActivity through ProductListFragment2Test.startMain and opens the Furniture family
 * page by calling onEventTracked directly, then waits for its family names and price banner.
 * Tapping the Sofas card must start MainActivity again with a deep-link intent. The test hands
 * that intent to the running activity through the shared controller's newIntent, rather than
 * building a second activity, and waits for a sofa to be listed.
 */
package com.calvitra.catalog.fragments;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.listed;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.startMain;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A family page (a category's sub-categories) opened the way the home screen's family cards open it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductFamilyListFragmentTest {

    @After
    public void stopMain() {
        // startMain keeps the activity's controller in that static field, so this is the only
        // place where this test's activity is paused and stopped.
        ProductListFragment2Test.controller.pause().stop();
    }

    @Test
    public void aFamilyPageShowsItsFamiliesAndBannerAndAFamilyOpensItsProducts() throws Exception {
        MainActivity main = startMain();
        main.onEventTracked("Furniture", 1, "furniture", false);
        waitFor(() -> shows(main, "Beds") && shows(main, "Prices include taxes"));

        View card = withText(main.findViewById(R.id.recycler_view), "Sofas");
        // Climbs from the matched name up to the card view itself, since the click is made on the
        // card.
        while (card.getId() != R.id.productFamilyCard) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent deepLink = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), deepLink.getComponent().getClassName());
        // Delivering the deep link to the running activity through newIntent, instead of building
        // a new one, keeps the same MainActivity and its fragment container.
        ProductListFragment2Test.controller.newIntent(deepLink);
        waitFor(() -> listed(main).contains("Milo Two Seater Sofa (Mustard)"));
    }
}
