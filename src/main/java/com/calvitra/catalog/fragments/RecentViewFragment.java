/*
 * Shows up to 10 recently viewed products in a two-column grid built on BaseGridFragment.
 * onViewCreated swaps in a FixedHeightGridLayoutManager, adds spacing and a RecentlyViewedAdapter
 * over the recentlyViewed list, then loads that list from CatalogStore and hides the section if it
 * is empty. A tap opens the product; a long press opens ProductContextDialog, whose action opens
 * it with isFromContextMenu true. Both paths build a Product holding only the product and variant
 * ids and send it to the host's ProductSearchListener.
 */
package com.calvitra.catalog.fragments;

import app.res.DimenRes;
import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;

import app.catalog.ui.RecentlyViewedAdapter;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.views.FixedHeightGridLayoutManager;
import com.calvitra.catalog.views.ListDividerDecoration;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ProductSearchListener;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.database.CatalogStore;

public class RecentViewFragment extends BaseGridFragment implements RecentlyViewedAdapter.RecentlyViewedListener,
        ProductContextDialog.ProductActionListener {

    private List recentlyViewed;
    private ProductSearchListener listener;

    /**
     * Hides the keyboard when a touch lifts and returns false so the grid still handles the touch
     * for scrolling and clicks.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    AppUtils.hideKeyboard(getActivity());
                    break;
            }
            return false;
        }
    };

    /**
     * Clears before adding so a reload replaces rather than appends, then refreshes the adapter;
     * needs an attached activity.
     */
    private void loadRecentlyViewed() {
        // Load from DB
        recentlyViewed.clear();
        List drillSuggestions = CatalogStore.getInstance(getActivity().getApplicationContext()).getRecentlyViewed(10);
        recentlyViewed.addAll(drillSuggestions);
        refreshAdapter();
    }

    private void showProductListDialog(Product product) {
        ProductContextDialog dialog = ProductContextDialog.newInstance(product);
        // Registered as listener so the dialog's action reaches onProductAction on this fragment.
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
    }

    @Override
    protected void refresh() {

    }

    @Override
    public void onProductAction(Product product) {
        openProduct(product, true);
    }


    /**
     * Left empty: the list is loaded once and capped at 10 items.
     */
    @Override
    protected void onLoadMore() {

    }

    @Override
    public int getSpanCount() {
        // Two columns, used both by the base class's GridLayoutManager and by the fixed-height
        // manager set in onViewCreated.
        return 2;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement ProductSearchListener.
        listener = (ProductSearchListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recentlyViewed = new ArrayList();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_recent_view, container, false);
        return root;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Replaces the manager set in super.onViewCreated; the base class's layoutManager field,
        // which its scroll listener reads, still refers to the earlier GridLayoutManager. This
        // assumes the layout has recycler_view, since the base class leaves recyclerView null
        // otherwise.
        recyclerView.setLayoutManager(new FixedHeightGridLayoutManager(getActivity().getApplicationContext(),
                getSpanCount()));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setOnTouchListener(touchListener);
        int spacing = getResources().getDimensionPixelOffset(DimenRes.grid_item_spacing);
        recyclerView.addItemDecoration(new ListDividerDecoration(getActivity(), spacing));
        RecentlyViewedAdapter adapter = new RecentlyViewedAdapter(Glide.with(getActivity()), getActivity(),
                recentlyViewed, this);
        setAdapter(adapter);

        // Load Recently Viewed
        loadRecentlyViewed();
        // Hide the section when nothing was viewed
        if (recentlyViewed.size() == 0) {
            view.findViewById(ResourceIdsPrimary.recently_viewed_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onProductLongPress(RecentlyViewed recentlyViewed) {
        Product product = new Product();
        // The product id is stored as a string and the variant id goes to setId.
        product.setProductId(String.valueOf(recentlyViewed.getProductId()));
        product.setId(recentlyViewed.getVariantId());
        showProductListDialog(product);
    }

    @Override
    public void onProductClick(RecentlyViewed recentlyViewed) {
        Product product = new Product();
        product.setProductId(String.valueOf(recentlyViewed.getProductId()));
        product.setId(recentlyViewed.getVariantId());
        openProduct(product, false);
    }

    private void openProduct(Product product, boolean isFromContextMenu) {
        // Track Recently Viewed Search Click Event
        AnalyticsTracker.trackButtonClick("SEARCH SCREEN", "Click Search Screen Recently Viewed", product
                .getName() + "_" + product.getSku());
        listener.onProductSearched(product, "", isFromContextMenu);
    }
}
