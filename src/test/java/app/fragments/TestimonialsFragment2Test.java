/*
 * Opens a product page by id and SKU from a plain FragmentActivity, then builds the page from the
 * intent that call queued. The test then searches each page fragment's child fragments for a
 * testimonial strip with a customer name on show. A tap on the strip opens a dialog in the strip's
 * own child fragment manager, and a tap in the dialog must open the product again by SKU.
 */
package app.fragments;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The product page's customer stories strip and the testimonial dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class TestimonialsFragment2Test {

    @Test
    public void theStripShowsTheProductsTestimonialsAndTheDialogOpensTheProduct() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandIn.start();
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ProductDetailsActivity.startById(caller, "1001", 101, "ARIA-3S-GRY", "SOFAS", false);
        // startById only queues the intent, so the page activity is built from it here.
        ProductDetailsActivity pdp = Robolectric.buildActivity(ProductDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TestimonialsFragment2[] strip = new TestimonialsFragment2[1];
        waitFor(() -> {
            for (Fragment page : pdp.getSupportFragmentManager().getFragments()) {
                for (Fragment found : page.getChildFragmentManager().getFragments()) {
                    // Requiring a customer name view waits until the strip has been filled, not
                    // just added.
                    if (found instanceof TestimonialsFragment2 && found.getView().findViewById(R.id.customer_name) != null) {
                        strip[0] = (TestimonialsFragment2) found;
                    }
                }
            }
            return strip[0] != null;
        });
        strip[0].getView().findViewById(R.id.main_product_container).performClick();
        // The dialog is the only child the strip is expected to hold, so the first one is taken.
        waitFor(() -> strip[0].getChildFragmentManager().getFragments().size() > 0);
        DialogFragment dialog = (DialogFragment) strip[0].getChildFragmentManager().getFragments().get(0);
        waitFor(() -> dialog.getDialog() != null);
        // The dialog shows the name in capitals, while the home testimonials tab is searched for
        // "Asha R.".
        assertEquals("ASHA R.", ((android.widget.TextView) dialog.getDialog().findViewById(R.id.customerName)).getText().toString());
        dialog.getDialog().findViewById(R.id.testimonialContainer).performClick();
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The dialog opens the same product the page was started with.
        assertEquals("ARIA-3S-GRY", product.getStringExtra("SKU"));
    }
}
