/*
 * Opens the product page for product 1007 from a plain caller activity and waits until two strips
 * show expected names: the similar-products strip and the sets strip. It then taps the set's card
 * and waits for a parts strip to appear and list one of the set's parts. The helper in() searches
 * a single container, so a name that shows up in a different strip does not count.
 */
package com.calvitra.catalog.fragments;

import static com.calvitra.catalog.StandIn.waitFor;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.withText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The product strips of a product page: similar products, the sets it is part of, a set's parts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ExploreSetsFragmentTest {

    /**
     * A container not yet inflated yields null as well, because withText returns null for a null
     * root; waitFor can therefore poll before the strips exist.
     */
    private static View in(Activity page, int container, String text) {
        return withText(page.findViewById(container), text);
    }

    @Test
    public void aProductShowsSimilarProductsAndItsSetsAndAChosenSetShowsItsParts() throws Exception {
        StandIn.start();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // startById only sends an intent from the caller; the page is then built from the intent
        // Robolectric recorded, so it gets exactly the extras startById wrote.
        ProductDetailsActivity.startById(caller, "1007", 123, null, "PRODUCT LIST", false);
        ProductDetailsActivity page = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> in(page, R.id.similar_products_container, "Hudson Six Seater Dining Table (Mango)") != null
                && in(page, R.id.product_pager_container, "Hudson Six Seater Dining Set") != null);

        View set = in(page, R.id.product_pager_container, "Hudson Six Seater Dining Set");
        // The matched name is a TextView nested inside the card; climbing to the direct child of
        // the RecyclerView reaches the whole item view, and that view is what gets clicked.
        while (!(set.getParent() instanceof RecyclerView)) {
            set = (View) set.getParent();
        }
        set.performClick();
        // The parts container may exist only after the click, hence the null check before
        // searching inside it.
        waitFor(() -> page.findViewById(R.id.set_parts_container) != null
                && in(page, R.id.set_parts_container, "Hudson Six Seater Dining Table") != null);
    }
}
