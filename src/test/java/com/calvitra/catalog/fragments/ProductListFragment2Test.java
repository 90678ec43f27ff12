/*
 * Drives MainActivity's product lists against the server started by StandIn.start(). Each test
 * goes through startMain, which clears leftover first-use tips and waits until taxons are stored.
 * The test then opens a category, a search or a panel and polls with waitFor until the
 * RecyclerView shows the expected names. startMain, listed and withText are public and static so
 * the other fragment tests reuse them. They share the static controller, which stopMain closes
 * after every test here.
 */
package com.calvitra.catalog.fragments;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.UserAccountActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.analytics.AppUtils;
import app.fragments.TabsFragment;
import app.config.AppConfig;
import app.database.CatalogStore;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

/** Product lists opened from MainActivity on the stand-in's catalogue: banners, view mode, sort, filters, actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ProductListFragment2Test {

    /**
     * Beds listed in their default order as walnut, teak, beige; the price-descending sort must
     * give beige, teak, walnut. CONTEXT_DIALOG is the tag under which the long-press dialog
     * fragment is looked up.
     */
    private static final String WALNUT = "Oslo Queen Bed (Walnut)", TEAK = "Oslo Queen Bed (Teak)",
            BEIGE = "Nova King Bed (Beige)", CONTEXT_DIALOG = "com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG";
    private final Application app = RuntimeEnvironment.getApplication();
    public static ActivityController<MainActivity> controller;
    private MainActivity main;

    /** MainActivity on a fresh stand-in, once its drawer has stored the server's taxons. */
    public static MainActivity startMain() throws Exception {
        StandIn.start();
        // A tip left on screen by an earlier test's activity would hold back this test's tips.
        Field tip = MaterialShowcaseView.class.getDeclaredField("onScreen");
        tip.setAccessible(true);
        tip.set(null, null);
        Field waiting = MaterialShowcaseView.class.getDeclaredField("waiting");
        waiting.setAccessible(true);
        ((List<?>) waiting.get(null)).clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Taxons are stored asynchronously; waiting for the furniture root means later
        // getTaxonByPermalink calls return a taxon, not null.
        waitFor(() -> CatalogStore.getInstance(RuntimeEnvironment.getApplication()).getTaxonByPermalink("furniture") != null);
        return controller.get();
    }

    /** Pauses the last MainActivity, so its screens leave the shared event bus. */
    @After
    public void stopMain() {
        controller.pause().stop();
    }

    /** The product names the current list shows, top to bottom. */
    public static List<String> listed(MainActivity main) {
        List<String> names = new ArrayList<>();
        Fragment current = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // An empty list, never null, comes back while the container holds another fragment or its
        // view is not created, which lets callers poll on isEmpty.
        if (current instanceof ProductListFragment2 && current.getView() != null) {
            RecyclerView list = current.getView().findViewById(R.id.recycler_view);
            // Only the RecyclerView's current children are read, so rows not yet laid out are
            // absent, and a row without a productName view, such as a footer, is skipped.
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.productName);
                if (name != null) {
                    names.add(name.getText().toString());
                }
            }
        }
        return names;
    }

    /** The first shown view under root with this text. */
    public static View withText(View root, String text) {
        // Depth-first in child-index order, so with repeated text the earliest match in layout
        // order wins; a null or non-matching root with no children gives null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void openCategory(String permalink) throws Exception {
        main = startMain();
        // The stored taxon is passed straight to onTaxonSelected instead of being tapped in the
        // drawer.
        main.onTaxonSelected(CatalogStore.getInstance(app).getTaxonByPermalink(permalink));
        waitFor(() -> !listed(main).isEmpty());
    }

    private View panel(String text) throws InterruptedException {
        // Searches the whole decor view, since the sort and filter panels are not inside the list
        // container, and returns the match once it exists so it can be clicked.
        waitFor(() -> withText(main.getWindow().getDecorView(), text) != null);
        return withText(main.getWindow().getDecorView(), text);
    }

    private Fragment tabsPanel() {
        // Looks for the TabsFragment among the list fragment's children; the tests read null as
        // the sort and filter panel having closed.
        return main.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentByTag(TabsFragment.TAG);
    }

    @Test
    public void aCategoryListsItsProductsWithItsBannerAFirstUseTipAndAListGridToggle() throws Exception {
        main = startMain();
        // The server's configuration has come; tips are switched on, as a configuration may do.
        SharedPreferences prefs = app.getSharedPreferences("app_prefs", 0);
        // The override below is written only once the configuration has stored its own value for
        // this key.
        waitFor(() -> prefs.contains("help_overlay_enabled"));
        prefs.edit().putBoolean("help_overlay_enabled", true).commit();
        main.onTaxonSelected(CatalogStore.getInstance(app).getTaxonByPermalink("furniture/beds"));
        waitFor(() -> listed(main).equals(Arrays.asList(WALNUT, TEAK, BEIGE)));
        assertTrue(shows(main, "Prices include taxes"));
        // An undiscounted bed shows its price as the selling price, not struck through.
        TextView teak = (TextView) withText(main.findViewById(R.id.recycler_view), "₹41,999");
        // The AND with STRIKE_THRU_TEXT_FLAG is 0 only when that flag is clear on the price text.
        assertEquals(0, teak.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        waitFor(() -> shows(main, main.getString(R.string.tutorial_product_list_title)));

        TextView mode = main.findViewById(R.id.viewModeLabel);
        assertEquals(main.getString(R.string.title_view_mode_list), mode.getText().toString());
        main.findViewById(R.id.viewToggle).performClick();
        assertEquals(main.getString(R.string.title_view_mode_grid), mode.getText().toString());
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // After the toggle, the adapter must report view type 1 for position 1, which the test
        // uses as its check for grid mode.
        assertEquals(1, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void scrollingASearchListToItsEndLoadsTheNextPage() throws Exception {
        main = startMain();
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse(AppConfig.getBaseUrl(app) + "/products/search?keywords=e")));
        waitFor(() -> !listed(main).isEmpty());
        // "N results for "e"": more than a page of 10, of which the first page and a footer are in.
        TextView count = main.findViewById(R.id.resultCountTextView);
        // Takes the leading number of the count text; for example, "23 results for "e"" gives 23.
        int results = Integer.parseInt(count.getText().toString().split(" ")[0]);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        assertTrue(results > 10);
        assertEquals(11, list.getAdapter().getItemCount());
        list.smoothScrollToPosition(10);
        // Scrolling to position 10, the footer, must pull in further pages until the adapter holds
        // every result plus the footer; 23 results give 24 items.
        waitFor(() -> list.getAdapter().getItemCount() == results + 1);
    }

    @Test
    public void theSortChosenInThePanelReordersTheList() throws Exception {
        openCategory("furniture/beds");
        main.findViewById(R.id.sortButton).performClick();
        panel(main.getString(R.string.sort_label_price_reverse)).performClick();
        waitFor(() -> listed(main).equals(Arrays.asList(BEIGE, TEAK, WALNUT)));
        // Choosing a sort must also close the panel.
        assertNull(tabsPanel());
    }

    @Test
    public void aPriceRangeChosenInTheFilterPanelNarrowsTheList() throws Exception {
        openCategory("furniture/dining-tables");
        // Before any filter, dining-tables lists three products.
        assertEquals(3, listed(main).size());
        main.findViewById(R.id.filterButton).performClick();
        waitFor(() -> main.findViewById(R.id.filters_list) != null);
        ((ExpandableListView) main.findViewById(R.id.filters_list)).expandGroup(0);
        // The row text is two formatted rupee amounts joined by two spaces, a dash and two spaces;
        // tapping it narrows the list before Apply is pressed.
        panel(AppUtils.formatRupees(main, 0) + "  -  " + AppUtils.formatRupees(main, 9999)).performClick();
        waitFor(() -> listed(main).equals(Arrays.asList("Hudson Dining Chair (Set of 2) (Mango)")));

        // Apply must close the panel and keep the narrowed list unchanged.
        main.findViewById(R.id.filters_apply_button).performClick();
        waitFor(() -> tabsPanel() == null);
        assertEquals(Arrays.asList("Hudson Dining Chair (Set of 2) (Mango)"), listed(main));
    }

    @Test
    public void aLongPressOpensTheProductInANewTabAndAGuestsHeartAsksForALogin() throws Exception {
        openCategory("furniture/beds");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View card = withText(list, TEAK);
        // Climbs from the product name to the card, because the long press and the heart button
        // belong to the card.
        while (card.getId() != R.id.productCard) {
            card = (View) card.getParent();
        }
        card.performLongClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(CONTEXT_DIALOG) != null);
        View dialog = main.getSupportFragmentManager().findFragmentByTag(CONTEXT_DIALOG).getView();
        assertTrue(withText(dialog, main.getString(R.string.title_open_in_tab)) != null);
        // A click on the dialog's root view must start ProductDetailsActivity with
        // FLAG_ACTIVITY_MULTIPLE_TASK set, checked below.
        dialog.performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue((details.getFlags() & Intent.FLAG_ACTIVITY_MULTIPLE_TASK) != 0);

        // No user has logged in during this test, so tapping the heart must start
        // UserAccountActivity.
        card.findViewById(R.id.wishListButton).performClick();
        assertEquals(UserAccountActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
