/*
 * Starts MainActivity on an emptied CatalogStore and waits until the drawer's taxons reach the
 * store and the fixed entries show. It then drives the ExpandableListView by flat position. A
 * fixed entry near the end must start CommonActivity on the policies fragment. Expanding group 2
 * and tapping its first child must put a ProductListFragment2 for furniture/sofas in the
 * container.
 */
package com.calvitra.catalog.fragments;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.database.CatalogStore;

/** The drawer of MainActivity: server taxons (kept in the store), fixed pages and a chosen category. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class NavigationDrawerFragmentTest {

    @Test
    public void theDrawerListsTheServerTaxonsOpensAFixedPageAndAChosenCategory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        // Nulling the CatalogStore singleton by reflection drops taxons kept by an earlier test,
        // so the wait below ends only once this activity's own fetch has stored them.
        Field store = CatalogStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView list = main.findViewById(R.id.navigation_list);
        waitFor(() -> CatalogStore.getInstance(app).getTaxonByPermalink("furniture/sofas") != null);
        // No group is expanded yet, so flat positions equal group indexes; groups - 2 is then the
        // second-to-last group, which must be the policies entry.
        int groups = list.getExpandableListAdapter().getGroupCount();
        waitFor(() -> StandIn.shows(list, "Email Us"));
        // Group 2 must be the Furniture taxon, which is why the clicks below use positions 2 and
        // 3.
        assertEquals("Furniture", ((com.calvitra.catalog.data.taxon.Taxon) list.getExpandableListAdapter().getGroup(2)).getName());

        list.performItemClick(null, groups - 2, groups - 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("policies", page.getStringExtra("fragment_type"));

        // Clicking group 2's header expands it, which makes flat position 3 its first child, with
        // id 0.
        list.performItemClick(null, 2, 2);
        assertTrue(list.isGroupExpanded(2));
        list.performItemClick(null, 3, 0);
        // The fragment swap is not immediate, so the test polls until the container holds a
        // ProductListFragment2.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductListFragment2);
        Fragment products = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("furniture/sofas", products.getArguments().getString("PERMA_LINK"));
    }
}
