/*
 * Lists the products of one recommended bundle in a two-column paged grid that lives inside the
 * bundle dialog. onCreate builds the presenter and BundleListAdapter once, so loaded pages survive
 * when the view is recreated. onViewCreated attaches the adapter and starts the first load. The
 * presenter answers through showBundles (a page and whether more exist) or showLoadError.
 * Scrolling to the end, refresh, and network broadcasts all lead to loadBundles. A product
 * selection goes up to the parent fragment and is tracked against the primary variant's SKU.
 */
package app.bundles;

import com.bumptech.glide.Glide;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calvitra.catalog.analytics.analyticshelper.ProductDetailsAnalyticsHelper;
import com.calvitra.catalog.api2.model.Product;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.dynamicbundling.model.RecommendedBundle;
import com.calvitra.catalog.fragments.BaseGridFragment;

import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.bundles.presenter.BundleProductsPresenter;
import app.bundles.view.BundleProductsView;

import java.util.List;

public class BundleProductsFragment extends BaseGridFragment implements BundleProductsView, BundleListAdapter.ProductSelectListener {

    public static final String TAG = "i4.d";
    private RecommendedBundle recommendedBundle;
    private BundleProductsPresenter presenter;
    private BundleListAdapter bundleAdapter;
    private BundleSelectionListener listener;
    private Variant primaryVariant;

    private void loadBundles() {
        hideErrorLayout();
        dismissSnackbar();
        // The full progress indicator shows only for the first page; later pages rely on the
        // footer row, so the loaded grid is not covered.
        if (bundleAdapter.getContentCount() == 0) {
            showProgress(true);
        }
        presenter.load();
    }

    public static BundleProductsFragment newInstance(Variant variant, RecommendedBundle recommendedBundle) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("primary_variant", variant);
        bundle.putParcelable("recommended_bundle", recommendedBundle);
        BundleProductsFragment fragment = new BundleProductsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void showBundles(List list, boolean hasMore) {
        if (getActivity() != null) {
            // The footer flag is set before the items are appended, so the redraw in addProducts
            // already includes the footer or leaves it out.
            bundleAdapter.setFooterShown(hasMore);
            bundleAdapter.addProducts(list);
            showProgress(false);
        }
    }

    @Override
    protected void refresh() {
        loadBundles();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = (TextView) view.findViewById(ResourceIdsPrimary.bundle_products_title);
        titleView.setText(recommendedBundle.getName());
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            public int getSpanSize(int i) {
                // The footer row spans all columns.
                if (bundleAdapter.getItemViewType(i) == -9999) {
                    // getSpanCount returns 2, so the footer fills the full width.
                    return getSpanCount();
                }
                return 1;
            }
        });
        setAdapter(bundleAdapter);
        loadBundles();
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    public void showLoadError(String message, int kind) {
        if (getActivity() != null) {
            showProgress(false);
            // A kind of 1 shows a snackbar and keeps the current grid on screen; any other kind
            // replaces the content with the error layout.
            if (kind == 1) {
                showSnackbar(message, 0);
            } else {
                showError(message);
            }
        }
    }

    @Override
    protected void onLoadMore() {
        // The footer is shown only when the last page reported more items, so this stops requests
        // after the final page.
        if (bundleAdapter.isFooterShown()) {
            loadBundles();
        }
    }

    @Override
    public void onProductSelected(Product product) {
        listener.onProductSelected(product);
        ProductDetailsAnalyticsHelper.trackBundleProductClick(product.getSku(), primaryVariant.getSku());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent must be a fragment that implements BundleSelectionListener, such as
        // BundleDialogFragment; if it is not, the cast throws here when the fragment is attached.
        listener = (BundleSelectionListener) getParentFragment();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        recommendedBundle = getArguments().getParcelable("recommended_bundle");
        primaryVariant = getArguments().getParcelable("primary_variant");
        CalviTraApi api = CalviTraApi.getInstance(getContext().getApplicationContext());
        // The presenter gets the bundle id and primary variant id once, so both arguments must be
        // present before onCreate.
        presenter = new BundleProductsPresenter(this, api, recommendedBundle.getId(), primaryVariant.getId());
        bundleAdapter = new BundleListAdapter(Glide.with(getActivity()), getContext(), this);
        // This receiver is registered once for the fragment's life, in onCreate, unlike the
        // connectivity receiver that is registered in each onResume.
        registerNetworkReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_bundle_products, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs the base class's pause step, which gets the context of the receivers registered on
        // resume.
        onBeforePause(getContext());

    }

    @Override
    public void onResume() {
        super.onResume();
        registerConnectivityReceiver();

    }

    private void registerConnectivityReceiver() {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // A connectivity broadcast reloads only if AppUtils reports that the network is
                // available, so losing the connection does not start a load.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action) && AppUtils.isNetworkAvailable()) {
                    refresh();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A new receiver object is made on each resume and handed to the base class's registration
        // helper with the current context.
        registerReceiverWithContext(getContext(), connectivityReceiver, intentFilter);
    }


    private void registerNetworkReceiver() {
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("com.calvitra.intent.action.NETWORK_AVAILABLE".equals(action)) {
                    refresh();
                }
            }
        };
        IntentFilter networkAvailableFilter = new IntentFilter();
        networkAvailableFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");


        registerReceiver(networkReceiver, networkAvailableFilter);
    }

    public interface BundleSelectionListener {
        void onProductSelected(Product product);
    }
}
