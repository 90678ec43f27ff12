/*
 * Shows the variants of a product set in a horizontal list. Variant ids arrive in the arguments,
 * and PriceSortedVariantsFetcher loads them and reports back through onVariantsLoaded or
 * onVariantsError. Adapter taps come in through onVariantChanged, which forwards them to the host
 * navigator and logs analytics. A timing measurement starts on attach and ends with a successful
 * load or is cancelled on failure.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.api2.model2.Variant;
import com.calvitra.catalog.data.search.Product;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AnalyticsTracker;
import app.analytics.TimingTracker;
import app.api.CalviTraApi;
import app.callbacks.ItemClickListener;
import app.callbacks.ItemCountListener;
import app.callbacks.ProductActionListener;
import app.catalog.ui.VariantAdapter2;
import app.checkout.PriceSortedVariantsFetcher;
import app.checkout.VariantsListener;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class ProductSetFragment extends Fragment implements ProductActionListener, VariantsListener {

    public static final String TAG = "j4.J";

    ProgressBar progressBar;
    private RecyclerView variantList;

    /**
     * Integer variant ids, stored with putIntegerArrayList by newInstance.
     */
    private ArrayList variantIds;
    /**
     * Set while a fetch is in flight and cleared by both result callbacks.
     */
    private boolean loading = false;

    private PriceSortedVariantsFetcher presenter;

    private VariantAdapter2 variantAdapter;
    private ItemClickListener navigator;
    private ItemCountListener callback;

    public static ProductSetFragment newInstance(ArrayList variantIds) {
        Bundle args = new Bundle();
        args.putIntegerArrayList("variant_ids", variantIds);
        ProductSetFragment fragment = new ProductSetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns early while a fetch is pending, so repeated calls never overlap requests.
     */
    private void loadProducts() {
        if (loading) return;
        loading = true;
        setProgressVisible(true);
        presenter.fetchPriceSorted(variantIds);
    }

    /**
     * The adapter gets this fragment as its listener, so taps on variants arrive in
     * onVariantChanged.
     */
    private void setupList() {
        variantList.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);

        variantList.setLayoutManager(manager);

        variantAdapter = new VariantAdapter2(Glide.with(getActivity()), getContext(), this);
        variantList.setAdapter(variantAdapter);
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The cast throws if the host does not implement ItemClickListener. The load timing starts
     * here, before any view exists.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        navigator = (ItemClickListener) context;
        TimingTracker.getInstance().startTiming("PRODUCTS IN SET");
    }

    /**
     * Arguments are used without a null check, so the fragment is built through newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        variantIds = getArguments().getIntegerArrayList("variant_ids");
        presenter = new PriceSortedVariantsFetcher(
                CalviTraApi.getInstance(getContext().getApplicationContext()), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutRes.fragment_product_set, container, false);

        progressBar = (ProgressBar) v.findViewById(ResourceIdsPrimary.progressBar);
        variantList = (RecyclerView) v.findViewById(ResourceIdsPrimary.variantList);

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        navigator = null;
        callback = null;
    }

    /**
     * The list and adapter are set up before loading, so the adapter exists when results arrive.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
        loadProducts();
    }

    @Override
    public void onVariantsLoaded(List variants) {
        if (getActivity() == null) return;

        loading = false;
        setProgressVisible(false);
        variantAdapter.addVariants(variants);
        TimingTracker.getInstance().endTiming("PRODUCTS IN SET");
    }

    /**
     * Cancelling the timing keeps failed loads out of the measurements. If no callback was set,
     * the failure only hides the spinner.
     */
    @Override
    public void onVariantsError() {
        if (getActivity() == null) return;

        TimingTracker.getInstance().cancelTiming("PRODUCTS IN SET");
        loading = false;
        setProgressVisible(false);

        if (callback != null) {
            callback.onItemRemoved(6);
        }
    }

    public void setCallback(ItemCountListener callback) {
        this.callback = callback;
    }

    @Override
    public void onProductAdded(Product product) {

    }

    @Override
    public void onProductRemoved(Product product) {

    }

    /**
     * navigator is non-null only between onAttach and onDetach, when adapter taps occur.
     */
    @Override
    public void onVariantChanged(Variant variant) {
        navigator.onItemClicked(variant.getProductId(),
                variant.getVariantId(),
                variant.getSku(),
                "PRODUCTS IN SET");
        AnalyticsTracker.trackScreenEvent(
                "PRODUCT DETAILS",
                "Products in Set",
                "Clicked",
                variant.getSku());
    }
}
