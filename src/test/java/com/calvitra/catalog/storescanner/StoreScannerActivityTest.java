/*
 * Walks from MainActivity's navigation drawer to StoreScannerActivity, then through a scan result
 * to the link it opens. The scan is handed to an external app by an intent with the zxing SCAN
 * action, and Robolectric's receiveResult feeds a scanned server URL back. The scanner must then
 * start MainActivity with that URL as its data.
 */
package com.calvitra.catalog.storescanner;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.CatalogStore;

/** The store scanner, opened from the drawer's last row: a scanner app reads the store code, whose link opens. */
@RunWith(RobolectricTestRunner.class)
public class StoreScannerActivityTest {

    @Test
    public void drawerOpensScannerWhoseCodeOpensItsLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The server address is the prefix of the scanned code and of the expected link.
        String server = StandIn.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ExpandableListView drawer = main.findViewById(R.id.navigation_list);
        // The stored taxon furniture/sofas signals that the catalog has loaded, so the drawer's
        // group count is final before it is read.
        waitFor(() -> CatalogStore.getInstance(app).getTaxonByPermalink("furniture/sofas") != null);
        int last = drawer.getExpandableListAdapter().getGroupCount() - 1;
        // The last group's index serves as both position and id; the view argument is null.
        drawer.performItemClick(null, last, last);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreScannerActivity.class.getName(), opened.getComponent().getClassName());

        StoreScannerActivity scanner = Robolectric.buildActivity(StoreScannerActivity.class, opened).setup().get();
        // The scan button starts an intent for an external scanner app instead of scanning in-app.
        scanner.findViewById(R.id.SCAN_BUTTON).performClick();
        Intent scan = shadowOf(scanner).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // Returns a scanned code of server plus /furniture/sofas as the scanner app would.
        shadowOf(scanner).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", server + "/furniture/sofas"));
        Intent link = shadowOf(scanner).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server + "/furniture/sofas", link.getDataString());
    }
}
