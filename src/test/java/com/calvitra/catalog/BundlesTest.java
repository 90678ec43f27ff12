package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.click;
import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.search.Product;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.analytics.AppCache;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.bundles.BundleDialogFragment;
import app.bundles.BundleListFragment;
import app.bundles.BundleProductsFragment;
import app.bundles.ProductBundleDetailsFragment;
import app.catalog.ui.InspirationAdapter3;
import app.fragments.ProductDetailsFragment;
import app.fragments.VariantOptionsFragment;
import app.res.ResourceIdsPrimary;
import res.IdRes;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Bundles and shop-the-look, started the way the app starts them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BundlesTest {

    /**
     * Gives the start helpers a context; the intents they start are read back from its shadow.
     * JUnit builds a fresh instance, and so a fresh caller, for each test method.
     */
    private final FragmentActivity caller = buildActivity(FragmentActivity.class).setup().get();

    @Before
    public void setUp() throws Exception {
        // The returned URL is not needed here, only a running server.
        StandIn.start();
    }

    /** The item at adapter position i of a list once it is on screen. */
    private static View item(View root, int listId, int i) throws InterruptedException {
        RecyclerView list = root.findViewById(listId);
        // Rows may arrive after a network reply, so the count is polled first; position 1, for
        // example, needs at least two items.
        waitFor(() -> list.getAdapter().getItemCount() > i);
        // findViewHolderForAdapterPosition finds only rows that are laid out, so the list is
        // scrolled to i and then polled until the holder exists.
        list.scrollToPosition(i);
        waitFor(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The seeded look "A warm bedroom" (walnut bed 111 and table lamp 143), as the feeds load it. */
    private static Inspiration look() throws InterruptedException {
        // A one-element array lets the anonymous callback hand back its result, since captured
        // locals must be effectively final.
        Inspiration[] found = new Inspiration[1];
        // Asks for page 1 of 5 items of the looks content type; failure is swallowed, so an error
        // shows only as the wait below never seeing a result.
        CalviTraApi.getInstance(RuntimeEnvironment.getApplication()).fetchInspirationsByOption("contentType_Looks", 1, 5,
                new Callback<GetInspirationsResponse>() {
                    public void success(GetInspirationsResponse response, Response raw) {
                        found[0] = response.getData().getInspirations().get(0);
                    }

                    public void failure(RetrofitError error) {
                    }
                });
        waitFor(() -> found[0] != null);
        return found[0];
    }

    private BundleActivity openLook() throws InterruptedException {
        AppUtils.openInspiration(caller, look());
        // openInspiration records a start intent on caller rather than running the screen;
        // BundleActivity is built from that intent.
        return buildActivity(BundleActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bundleStripOpensTheBundleAndAddsTheChosenItemWithTheProductToTheCart() throws Exception {
        ProductDetailsActivity.startById(caller, "1006", 122, "LUC-DT4-SHE", "", false);
        ProductDetailsActivity pdp = buildActivity(ProductDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        // The category text "Sofas" on screen is taken as the sign that the product page has
        // loaded.
        waitFor(() -> shows(pdp, "Sofas"));
        Fragment product = pdp.getSupportFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG);
        // The bundle strip is a child of the product details fragment, so it is looked up in that
        // fragment's child manager, not the activity's.
        View strip = product.getChildFragmentManager().findFragmentByTag(BundleListFragment.TAG).getView();
        item(strip, ResourceIdsPrimary.bundle_list, 0).findViewById(ResourceIdsPrimary.bundle_item_container).performClick();

        waitFor(() -> pdp.getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG) != null);
        DialogFragment dialog = (DialogFragment) pdp.getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG);
        // Tapping the first product card turns the dialog into the item detail that offers Add to
        // Bag.
        item(dialog.getView(), ResourceIdsPrimary.recycler_view, 0).findViewById(ResourceIdsPrimary.bundle_product_card).performClick();
        waitFor(() -> shows(dialog.getView(), "Add to Bag"));
        dialog.getView().findViewById(ResourceIdsPrimary.shopping_bag_button).performClick();

        // The cart start is recorded on the product screen, since the dialog starts it from there,
        // not from caller.
        Intent cart = shadowOf(pdp).getNextStartedActivity();
        assertEquals("type_bundle", cart.getStringExtra("item_type"));
        // One each of the page's own variant 122 and the chosen bundle item's variant 101.
        assertEquals(Map.of("variants[122]", 1, "variants[101]", 1), cart.getSerializableExtra("selected_bundle_map"));
        // Adding to the cart must also close the dialog.
        waitFor(() -> pdp.getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG) == null);
    }

    /** The product page of the Lucas table with the first bundle of its strip opened in the dialog. */
    private ActivityController<ProductDetailsActivity> openBundleDialog() throws InterruptedException {
        ProductDetailsActivity.startById(caller, "1006", 122, "LUC-DT4-SHE", "", false);
        ActivityController<ProductDetailsActivity> controller =
                buildActivity(ProductDetailsActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        ProductDetailsActivity pdp = controller.get();
        waitFor(() -> shows(pdp, "Sofas"));
        Fragment product = pdp.getSupportFragmentManager().findFragmentByTag(ProductDetailsFragment.TAG);
        View strip = product.getChildFragmentManager().findFragmentByTag(BundleListFragment.TAG).getView();
        item(strip, ResourceIdsPrimary.bundle_list, 0).findViewById(ResourceIdsPrimary.bundle_item_container).performClick();
        waitFor(() -> pdp.getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG) != null);
        // The controller, not just the activity, is returned so a test can recreate the screen.
        return controller;
    }

    @Test
    public void theBundleDialogShowsOneProductListAfterTheScreenIsRecreated() throws Exception {
        ActivityController<ProductDetailsActivity> controller = openBundleDialog();
        // Turning the device recreates the screen with the dialog open.
        controller.recreate();
        // After recreate the dialog belongs to the new activity, so it is looked up through
        // controller.get() again.
        Fragment dialog = controller.get().getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG);
        waitFor(() -> dialog.getChildFragmentManager().findFragmentByTag(BundleProductsFragment.TAG) != null);
        // A single child in the container means the product list was not added a second time on
        // top of the restored one.
        assertEquals(1, ((ViewGroup) dialog.getView().findViewById(ResourceIdsPrimary.bundle_fragment_container)).getChildCount());
    }

    @Test
    public void aBundleItemKeepsTheChosenColourWhenTheNetworkReturns() throws Exception {
        ProductDetailsActivity pdp = openBundleDialog().get();
        Fragment dialog = pdp.getSupportFragmentManager().findFragmentByTag(BundleDialogFragment.TAG);
        item(dialog.getView(), ResourceIdsPrimary.recycler_view, 0).findViewById(ResourceIdsPrimary.bundle_product_card).performClick();
        waitFor(() -> shows(dialog.getView(), "Add to Bag"));
        click(dialog.getView(), "Blue");
        FragmentManager details = dialog.getChildFragmentManager().findFragmentByTag(ProductBundleDetailsFragment.TAG).getChildFragmentManager();
        // The current options fragment is kept so the wait below can tell when a new instance
        // replaces it.
        Fragment options = details.findFragmentByTag(VariantOptionsFragment.TAG);

        // The item reloads when the network comes back, and keeps the colour the user chose.
        LocalBroadcastManager.getInstance(pdp).sendBroadcast(new Intent("com.calvitra.intent.action.NETWORK_AVAILABLE"));
        // Waits until a different VariantOptionsFragment instance is in place and has its view,
        // showing the item reloaded.
        waitFor(() -> details.findFragmentByTag(VariantOptionsFragment.TAG) != options
                && details.findFragmentByTag(VariantOptionsFragment.TAG).getView() != null);
        assertTrue(shows(dialog.getView(), "Colour: Blue"));
    }

    @Test
    public void lookShowsItsProductsWithTheServerTotalAndAddsTheTickedOnesToTheCart() throws Exception {
        BundleActivity page = openLook();
        // The total with both products ticked, as the server reports it.
        waitFor(() -> shows(page, "Rs. 36,998"));
        // Unticking the bed leaves the lamp alone in the total and in the cart.
        item(page.getWindow().getDecorView(), IdRes.bundleList, 1).findViewById(ResourceIdsPrimary.inspiration_product_check).performClick();
        // Unticking row 1, the bed, drops the total to the lamp's 1,999, so the bed counts for
        // 34,999 of 36,998.
        waitFor(() -> shows(page, "Rs. 1,999"));
        page.findViewById(IdRes.addToCart).performClick();

        Intent cart = shadowOf(page).getNextStartedActivity();
        assertEquals("type_bundle", cart.getStringExtra("item_type"));
        // Only the lamp's variant 143 remains in the map.
        assertEquals(Map.of("variants[143]", 1), cart.getSerializableExtra("selected_bundle_map"));
    }

    @Test
    public void aRecycledLookRowShowsTheTickOfAPriceOnRequestProduct() throws Exception {
        BundleActivity page = openLook();
        Gson gson = new Gson();
        // Gson parses leniently here, so single-quoted JSON is accepted; a price of 0 makes the
        // second product one with no price.
        List<Product> products = List.of(gson.fromJson("{'id':111,'name':'Bed','price':35000,'discount_price':34999}", Product.class),
                gson.fromJson("{'id':500,'name':'Made to order','price':0,'discount_price':0}", Product.class));
        // Ticks are true for the bed and false for the priceless product.
        InspirationAdapter3 adapter = new InspirationAdapter3(page, look(), products, List.of(true, false), List.of(), null);
        // One holder is made and then bound twice, the way RecyclerView reuses a row.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(page), 1);
        adapter.onBindViewHolder(row, 1);
        // The row of the ticked bed is reused for the unticked product that has no price.
        adapter.onBindViewHolder(row, 2);
        // The checkbox must follow the new row's false tick rather than keep the bed's true.
        assertFalse(((CheckBox) row.itemView.findViewById(ResourceIdsPrimary.inspiration_product_check)).isChecked());
    }

    @Test
    public void likedLookOpensFullScreenWithItsCreatorAndCount() throws Exception {
        BundleActivity page = openLook();
        View header = item(page.getWindow().getDecorView(), IdRes.bundleList, 0);
        header.findViewById(ResourceIdsPrimary.inspiration_header_like).performClick();
        // The liked look's id 207 must be held in AppCache's pending inspirations.
        assertTrue(AppCache.getInstance(page).getPendingInspiration().contains("207"));
        header.findViewById(ResourceIdsPrimary.inspiration_header_image).performClick();

        // Tapping the header image records a start for the full-screen page, built here from that
        // intent.
        Activity full = buildActivity(BundleFullScreenActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        assertTrue(shows(full, "By Calvitra Studio"));
        // "1" is the like count after the single click.
        assertTrue(shows(full, "1"));
    }
}
