/*
 * Drives the toolbar search of a MainActivity started by ProductListFragment2Test.startMain
 * against StandIn. The same class provides the listed and withText lookups, and its controller is
 * stopped after each test. One test follows a typed prefix through a suggestion to the product
 * list and back to the recent searches row. The other seeds a recently viewed product in
 * CatalogStore and opens it from the search screen.
 */
package app.fragments;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.listed;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.startMain;
import static com.calvitra.catalog.fragments.ProductListFragment2Test.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cursoradapter.widget.CursorAdapter;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.fragments.ProductListFragment2Test;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.CatalogStore;

/** The search box of MainActivity and its search screen (recent searches, recently viewed). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SearchFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stopMain() {
        // Pauses and stops the activity controller that startMain keeps in
        // ProductListFragment2Test.
        ProductListFragment2Test.controller.pause().stop();
    }

    private static MenuItem searchItem(MainActivity main) throws InterruptedException {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the activity starts, so the search item may not exist
        // yet.
        waitFor(() -> toolbar.getMenu().findItem(R.id.search_menu_item) != null);
        return toolbar.getMenu().findItem(R.id.search_menu_item);
    }

    @Test
    public void aTypedPrefixSuggestsAChosenSuggestionListsTheSeededProductsAndBecomesARecentSearch() throws Exception {
        MainActivity main = startMain();
        MenuItem search = searchItem(main);
        search.expandActionView();
        SearchView box = (SearchView) search.getActionView();
        // false types the query without submitting it, so only suggestions are fetched.
        box.setQuery("sofa", false);
        CursorAdapter suggestions = box.getSuggestionsAdapter();
        waitFor(() -> suggestions.getCount() >= 3);
        // Builds the first suggestion row with no recycled view and a throwaway parent, just to
        // read its text.
        TextView first = suggestions.getView(0, null, new FrameLayout(main)).findViewById(R.id.suggestion_text);
        assertEquals("Sofas", first.getText().toString());

        // Choosing the suggestion runs the search for "Sofas" rather than for the typed "sofa",
        // which the result count text below confirms.
        first.performClick();
        waitFor(() -> listed(main).size() >= 3);
        // The first three results in the order StandIn returns them.
        assertEquals(Arrays.asList("Aria Three Seater Sofa (Grey)", "Aria Three Seater Sofa (Blue)",
                "Milo Two Seater Sofa (Mustard)"), listed(main).subList(0, 3));
        assertTrue(((TextView) main.findViewById(R.id.resultCountTextView)).getText().toString().endsWith("for \"Sofas\""));

        // Reopening the box shows the recent searches, where the chosen suggestion must now
        // appear.
        search.expandActionView();
        waitFor(() -> main.findViewById(R.id.recent_search_row_layout) != null
                && withText(main.findViewById(R.id.recent_search_row_layout), "Sofas") != null);
    }

    @Test
    public void theSearchScreenShowsARecentlyViewedProductThatOpensItsPage() throws Exception {
        MainActivity main = startMain();
        // Written straight into the store, so no product page visit is needed before the search
        // screen lists it.
        RecentlyViewed viewed = new RecentlyViewed();
        viewed.setProductId(1002);
        viewed.setVariantId(103);
        viewed.setProductName("Milo Two Seater Sofa");
        viewed.setDisplayPrice("21,999");
        CatalogStore.getInstance(app).insertRecentlyViewed(viewed);

        searchItem(main).expandActionView();
        waitFor(() -> shows(main, "Milo Two Seater Sofa"));
        View card = withText(main.findViewById(R.id.recent_view_fragment), "Milo Two Seater Sofa");
        // Climbs from the name text up to the card that carries the RecentlyViewed tag, which is
        // the view that takes the click.
        while (!(card.getTag() instanceof RecentlyViewed)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The product id travels as a string, "1002", while the variant id is an int, 103.
        assertEquals("1002", details.getStringExtra("PRODUCT_ID"));
        assertEquals(103, details.getIntExtra("VARIANT_ID", 0));
    }
}
