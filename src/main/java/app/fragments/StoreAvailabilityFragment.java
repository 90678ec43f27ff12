/*
 * Shows whether a product can be found in physical stores near the user's saved pincode.
 * onViewCreated binds the views and starts a StoreAvailabilityLoader, which reports back through
 * the StoreAvailabilityCallback methods. A successful load fills the status message, one tappable
 * row per store and a link for the stores in the region, while a failure or empty result hides the
 * whole section. Taps on store rows and on the region link both come to onClick, which opens any
 * URL in a web view and logs an analytics event. The availability field is shared by the display
 * code and the click handler.
 */
package app.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.api.CalviTraApi;
import app.analytics.AppPreferences;
import app.analytics.TimingTracker;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import callbacks.StoreAvailabilityCallback;
import loaders.StoreAvailabilityLoader;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.taxon.ProductAvailabilityInStoresInfo;
import com.calvitra.catalog.data.taxon.StoreInfo;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.RowLayout;

import java.util.List;

public class StoreAvailabilityFragment extends Fragment implements StoreAvailabilityCallback, View.OnClickListener {
    public static final String TAG = "X";

    /**
     * Set only by onAvailabilityLoaded; onClick reads its store list and region, so it is null
     * until a load succeeds.
     */
    private ProductAvailabilityInStoresInfo.Data availability;
    private String productSku;
    private String productName;
    private LinearLayout storesLayout;
    private FontedTextView storesStatusText;
    private RowLayout storesList;
    private FontedTextView regionLink;

    /**
     * The SKU and name are stored under the same keys that onCreate reads back, so they survive
     * when the system recreates the fragment.
     */
    public static StoreAvailabilityFragment newInstance(String productSku, String productName) {
        Bundle args = new Bundle();
        args.putString("product_sku", productSku);
        args.putString("product_name", productName);

        StoreAvailabilityFragment f = new StoreAvailabilityFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * The loader is given this fragment as its callback, so the result arrives through
     * onAvailabilityLoaded, onLoadFailed or onNoResults.
     */
    private void loadStores() {
        CalviTraApi catalogApi = CalviTraApi.getInstance(getContext().getApplicationContext());
        StoreAvailabilityLoader loader = new StoreAvailabilityLoader(catalogApi, this);
        AppPreferences appPreferences = AppPreferences.getInstance(getContext().getApplicationContext());
        loader.load(productSku, appPreferences.getPincode());
    }

    /**
     * Builds the status line: the product name is shown in bold when at least one store has it,
     * and a plain message is shown otherwise.
     */
    private Spannable buildStatusText(boolean isAvailableAtStore) {
        if (isAvailableAtStore) {
            Spannable statusText = new SpannableString(getString(StringRes.available_at_select_stores, productName));
            // The bold range starts at the length of the separate available_at_store text, so it
            // covers the name only when the formatted message begins with that text; for example,
            // a 20-character prefix and an 8-character name bold characters 20 to 28.
            int index = getString(StringRes.available_at_store).length();
            statusText.setSpan(new StyleSpan(Typeface.BOLD), index, index + productName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return statusText;
        } else {
            return new SpannableString(getString(StringRes.not_available_at_stores));
        }
    }

    private void hideStores() {
        storesLayout.setVisibility(View.GONE);
    }

    private String getRegionText(ProductAvailabilityInStoresInfo.Data.StoresInRegionInfo region) {
        return getString(StringRes.stores_in_region, region.getTotalStores(), region.getName());
    }

    private void showRegion(ProductAvailabilityInStoresInfo.Data.StoresInRegionInfo region) {
        regionLink.setText(getRegionText(region));
        regionLink.setPaintFlags(regionLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    private void showStores() {
        storesLayout.setVisibility(View.VISIBLE);

        // An empty store list selects the "not available" message and hides the row container, but
        // the region link is still filled in below.
        boolean isAvailableAtStore = !availability.getStores().isEmpty();
        storesStatusText.setText(buildStatusText(isAvailableAtStore));
        showStoreList(availability.getStores());

        ProductAvailabilityInStoresInfo.Data.StoresInRegionInfo region = availability.getRegion();
        showRegion(region);
    }

    private void showStoreList(List<StoreInfo> storesList) {
        // Clears earlier rows first, so a second load replaces the list instead of adding to it.
        this.storesList.removeAllViews();
        if (storesList.isEmpty()) {
            this.storesList.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < storesList.size(); i++) {
                StoreInfo store = storesList.get(i);
                View view = createStoreView(store, i);
                this.storesList.addView(view);
            }

            this.storesList.setVisibility(View.VISIBLE);
        }
    }

    private View createStoreView(StoreInfo store, int index) {
        View view = getLayoutInflater().inflate(LayoutRes.component_store_header, null);
        TextView storeName = ((TextView) view.findViewById(ResourceIdsPrimary.store_name));
        storeName.setPaintFlags(storeName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        storeName.setText(store.getDisplayName());
        // The position tagged here is what onClick uses to find the StoreInfo in
        // availability.getStores(), so rows must be added in list order.
        view.setTag(index);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAvailabilityLoaded(ProductAvailabilityInStoresInfo.Data availability) {
        // Returns without touching anything when the fragment is detached, because showStores uses
        // views and getString.
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        this.availability = availability;
        showStores();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Starts the STORE DISCOVERABILITY timer when the fragment attaches, before any view or
        // load exists.
        TimingTracker.getInstance().startTiming("STORE DISCOVERABILITY");
    }

    @Override
    public void onClick(View view) {
        // Store rows and the region link share this listener, so the two are told apart by view
        // id.
        int viewId = view.getId();
        if (viewId == ResourceIdsPrimary.layout_store_header) {
            int storeIndex = (int) view.getTag();
            StoreInfo store = availability.getStores().get(storeIndex);
            // The web view opens only when a URL is present, but the click is tracked either way.
            if (!TextUtils.isEmpty(store.getStoreUrl())) {
                CommonActivity.startWebViewBackEnabled(getContext(), store.getStoreUrl(), true);
            }

            String storeName = store.getDisplayName();
            BaseProductDetailsAnalyticsHelper.trackStoreClicked("STORE DISCOVERABILITY", storeName, productSku);
        } else if (viewId == ResourceIdsPrimary.region_stores_link) {
            ProductAvailabilityInStoresInfo.Data.StoresInRegionInfo region = availability.getRegion();
            if (!TextUtils.isEmpty(region.getRegionUrl())) {
                CommonActivity.startWebViewBackEnabled(getContext(), region.getRegionUrl(), true);
            }

            String region_text = getRegionText(region);
            BaseProductDetailsAnalyticsHelper.trackStoresRegionClicked("STORE DISCOVERABILITY", region_text, productSku);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        productSku = args.getString("product_sku");
        productName = args.getString("product_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_store_availability, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        storesLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.layout_stores);
        storesStatusText = (FontedTextView) view.findViewById(ResourceIdsPrimary.stores_status_text);
        storesList = (RowLayout) view.findViewById(ResourceIdsPrimary.stores_list);
        regionLink = (FontedTextView) view.findViewById(ResourceIdsPrimary.region_stores_link);
        // Only the region link gets its listener here; each store row gets it when createStoreView
        // builds the row.
        regionLink.setOnClickListener(this);

        // Loading starts only after every view is bound, because the callbacks write to them.
        loadStores();
    }

    @Override
    public void onLoadFailed(String message) {
        Activity currentActivity = getActivity();
        if (currentActivity == null) {
            return;
        }

        // On failure the whole section is hidden, and no message is shown to the user.
        hideStores();
    }

    @Override
    public void onNoResults() {
        hideStores();
    }
}
