/*
 * Opens ProductComparatorActivity with its launch method for id 111 from a plain FragmentActivity,
 * then builds the activity from the captured intent. It waits for the first product, picks a
 * second one from the picker panel by its shown title, and checks the panel is gone. It also
 * checks that both titles and both colour values are shown.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.calvitra.catalog.productcomparator.view.ProductComparatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The product comparator, opened the way the app opens it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ProductComparatorActivityTest {

    @Test
    public void picksASecondProductAndComparesTheirProperties() throws Exception {
        StandIn.start();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductComparatorActivity.launch(caller, 111);
        ProductComparatorActivity activity = Robolectric.buildActivity(ProductComparatorActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        waitFor(() -> shows(activity, "Oslo Queen Bed (Walnut)"));

        // The picker lists the category's other products; a pick fills the second side.
        ViewGroup picker = activity.findViewById(R.id.second_panel_container);
        // The title is looked for inside the picker only, so the click lands on the picker's row
        // and not on some other text in the activity.
        waitFor(() -> shows(picker, "Nova King Bed (Beige)"));
        StandIn.click(picker, "Nova King Bed (Beige)");
        // A gone picker together with both colour values shown means both sides of the comparison
        // are filled.
        waitFor(() -> picker.getVisibility() == View.GONE && shows(activity, "Nova King Bed (Beige)")
                && shows(activity, "Walnut") && shows(activity, "Beige"));
    }
}
