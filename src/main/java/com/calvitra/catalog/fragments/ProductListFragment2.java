/*
 * Shows a paged product list for a category permalink, a list of SKUs or a search text, and keeps
 * sort, filters and the list or grid layout in step with it. Arguments packed by newInstance are
 * read in onCreate, and onViewCreated builds the adapter and calls resetWithParams, which clears
 * all paging state and calls fetchProducts for the first page. Each response arrives in
 * ProductListCallback, which replaces or extends the shared products list, updates totalCount and
 * currentPage, and re-merges it with loadedPages through refreshDisplay. Sort and filter sheets
 * talk to this fragment over a shared Otto bus: changes stay in pendingFilters and are refetched
 * at once, and only a submit copies them into filtersState. Scroll events hide and show the bottom
 * filter bar and the scroll-to-top button, and a delayed handler message brings the bar back after
 * scrolling stops.
 */
package com.calvitra.catalog.fragments;

import res.R;

import analytics.CartEvent;
import analytics.EventHub;
import analytics.EventKeys;
import analytics.LoginEvent;
import analytics.ProductInfo;
import analytics.ProfileEvent;
import analytics.SearchEvent;

import app.catalog.ui.ProductListAdapter2;

import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.BaseRegistrable;
import app.analytics.SingletonRegistry;
import app.analytics.TimingTracker;

import app.api.CalviTraApi;

import app.database.CatalogStore;

import app.callbacks.ProductItemListener;
import app.callbacks.TaxonListener;

import app.fragments.ErrorDialog;
import app.fragments.TabsFragment;

import grouping.ProductGrouper;

import listeners.ProductListCallbacks;

import logging.Logger;

import resolvers.PermalinkResolver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.transition.TransitionInflater;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.api2.model.Range;
import com.calvitra.catalog.data.FiltersState;
import com.calvitra.catalog.data.ProductInstantLoadInfo;
import com.calvitra.catalog.data.SortState;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.search.BreadCrumbInfo;
import com.calvitra.catalog.data.search.IProduct;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.data.search.SortOption;
import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.productcomparator.view.ProductComparatorActivity;
import com.calvitra.catalog.views.FontedTextView;

import com.squareup.otto.Bus;
import com.squareup.otto.Produce;
import com.squareup.otto.Subscribe;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductListFragment2 extends BaseGridFragment implements ProductContextDialog.ProductActionListener, ProductListCallbacks {
    public static final String TAG = "h";
    public String breadcrumbPath;
    private int renderedCount = 0;
    private String searchText = null;
    private String skus = null;
    private String sortKey = "";
    private LinearLayout filterButton = null;
    private TextView filterLabel = null;
    private TextView sortLabel = null;
    private View scrollToTopButton = null;
    private int sortOption = 0;
    private FiltersState filtersState;
    private FiltersState pendingFilters;
    private Map appliedFilterParams = null;
    private BaseRegistrable sortFiltersSubmitSubscriber,
            sortFiltersShowSubscriber,
            sortSubscriber,
            filtersSubscriber;
    private Animation fadeOutAnim = null;
    private Animation fadeInAnim = null;
    private ProductListAdapter2 productAdapter;

    private List products;
    private CalviTraApi apiClient;
    private String permaLink;
    private String categoryTitle;
    private TaxonListener host;
    private MaterialShowcaseView showcaseView;
    private NotifyLaterDialog notifyLaterDialog;
    private TreeMap loadedPages;

    private ViewGroup actionBar;
    private LinearLayout filterBar;
    private LinearLayout sortButton;
    private TextView resultCountText;
    private int totalCount = 0;
    private boolean loading = false;
    private int currentPage = 0;
    private LinearLayout viewToggle;
    private FontedTextView viewModeLabel;
    private FontedTextView viewModeHint;
    private int viewMode;
    /**
     * Moving down by more than 2 pixels hides the bottom bar and the scroll-to-top button, and
     * moving up by more than 2 shows both, so jitter within plus or minus 2 pixels changes
     * nothing.
     */
    RecyclerView.OnScrollListener bottomBarScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Once scrolling stops, a delayed show of the bottom bar is queued, and the
            // scroll-to-top button is hidden if the first item is on screen.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                scheduleHideMessage();
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(0);
                // Both lookups must return the same holder, so the item at adapter position 0 must
                // also be laid out at position 0, meaning the list really sits at its top.
                if (vh != null && vh == recyclerView.findViewHolderForLayoutPosition(0)) {
                    hideView(scrollToTopButton);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 2) {
                hideBottomBar();
                hideView(scrollToTopButton);
            } else if (dy < -2) {
                showBottomBar();
                showView(scrollToTopButton);
            }
        }
    };

    // Brings the bottom bar back once scrolling has been idle for a while
    void scheduleHideMessage() {
        // Dropping any pending message first restarts the one-second wait on every idle event, so
        // at most one delayed show is queued at a time.
        handler.removeMessages(hideMessageWhat);
        Message msg = Message.obtain(handler, hideMessageWhat, null);
        handler.sendMessageDelayed(msg, hideDelayMillis);
    }

    /**
     * Message code shared by scheduleHideMessage and the handler; the handler acts only on
     * messages carrying this code.
     */
    private int hideMessageWhat = 101;

    /**
     * Delay in milliseconds before the bottom bar comes back after scrolling goes idle.
     */
    private int hideDelayMillis = 1000;
    /**
     * Handler bound to the thread that creates the fragment; onDestroyView clears every message it
     * holds so no show runs after the views are gone.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == hideMessageWhat) {
                showBottomBar();
            }
        }
    };

    /**
     * Packs every argument into the Bundle that onCreate reads back, using the same key strings;
     * the filters map is stored only when given and becomes appliedFilterParams there.
     */
    public static ProductListFragment2 newInstance(String categoryTitle, String permaLink, String skus,
                                                   String searchText, String sortType, HashMap filters) {
        ProductListFragment2 fragment = new ProductListFragment2();
        Bundle args = new Bundle();
        args.putString("SKUS", skus);
        args.putString("PERMA_LINK", permaLink);
        args.putString("SEARCH_TEXT", searchText);
        args.putString("SORT_TYPE", sortType);
        if (filters != null) {
            args.putSerializable("filters", filters);
        }
        fragment.setArguments(args);
        // The search text takes the place of the category title when searching
        if (!TextUtils.isEmpty(searchText)) {
            categoryTitle = searchText;
        } else if (TextUtils.isEmpty(categoryTitle)) {
            // A null title becomes "", so setScreenName never receives null.
            categoryTitle = "";
        }
        // The title stored here is the adjusted one, so onCreate sees the search text as the title
        // when a search is given.
        args.putString("CATEGORY_TITLE", categoryTitle);
        fragment.setScreenName(categoryTitle);
        return fragment;
    }

    /**
     * Must run after the view exists, since it attaches the adapter and scroll listener to
     * recyclerView; products and loadedPages are created here, so every method that reads them
     * needs onViewCreated to have run first.
     */
    private void setupAdapter() {
        products = new ArrayList<>();
        productAdapter = new ProductListAdapter2(Glide.with(getActivity()), getActivity(), products, new ProductItemHandler(), categoryTitle);
        loadedPages = new TreeMap<>();
        recyclerView.setAdapter(productAdapter);
        recyclerView.addOnScrollListener(bottomBarScrollListener);
    }

    /**
     * True when any of the three controls (filter, sort, view toggle) would be shown;
     * showBottomBar uses it to keep an empty bar hidden.
     */
    private boolean shouldShowControls() {
        return hasSortableResults() || hasRangeOrPropertyFilters() || hasResults();
    }

    /**
     * Each control follows its own test, and the whole action bar is hidden only when all three
     * would be hidden, the same case in which shouldShowControls is false.
     */
    private void updateControlVisibility() {
        if (hasRangeOrPropertyFilters()) {
            filterButton.setVisibility(View.VISIBLE);
        } else {
            filterButton.setVisibility(View.GONE);
        }

        if (hasSortableResults()) {
            sortButton.setVisibility(View.VISIBLE);
        } else {
            sortButton.setVisibility(View.GONE);
        }

        if (hasResults()) {
            viewToggle.setVisibility(View.VISIBLE);
        } else {
            viewToggle.setVisibility(View.GONE);
        }

        if (!hasSortableResults() && !hasRangeOrPropertyFilters() && !hasResults()) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The dialog reports its choice back through onProductAction, since this fragment is set as
     * its listener.
     */
    private void showProductContextDialog(Product product) {
        ProductContextDialog dialog = ProductContextDialog.newInstance(product);
        dialog.setListener(this);
        dialog.show(getFragmentManager(), "com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
    }

    /**
     * Grid switch tutorial, shown only on category lists, only while help overlays are enabled,
     * and only once per install through the single-use key.
     */
    private void showGridSwitchTutorial() {
        if (!TextUtils.isEmpty(searchText)) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        //Get shared preferences
        AppPreferences preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        if (!preferences.isHelpOverlayEnabled()) {
            return;
        }

        //Shall we show the tutorial?
        boolean alreadyShown = MaterialShowcaseView.hasFired(getActivity().getApplicationContext(),
                "list_grid_switch");

        if (alreadyShown) {
            return;
        }

        // The highlight points at the view mode label, so that view must already be bound by
        // onCreateView.
        MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder(getActivity())
                .setMaskColour(getResources().getColor(R.color.showcase_background))
                .setContentTextColor(getResources().getColor(R.color.showcase_inverse))
                .setTarget(viewModeLabel)
                .withRectangleShape()
                .setShapePadding(60)
                .setTitleText(R.string.tutorial_product_list_title)
                .setContentText(R.string.tutorial_product_list_message)
                .setDelay(500)
                .singleUse("list_grid_switch")
                .build();

        // The listener keeps the showing tutorial in the showcaseView field so handleBackPressed
        // can hide it, and clears the field when dismissed.
        showcaseView.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView view) {
                // If the activity is gone once the tutorial appears, whatever showcase the field
                // already holds is hidden and the new view is not stored.
                if (getActivity() == null) {
                    if (ProductListFragment2.this.showcaseView != null) {
                        ProductListFragment2.this.showcaseView.hide();
                    }
                    return;
                }
                ProductListFragment2.this.showcaseView = view;
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView view) {
                ProductListFragment2.this.showcaseView = null;
            }
        });
        showcaseView.show(getActivity(), 2);
    }

    /**
     * Same flow as the grid switch tutorial under the "open_in_tab" key, but with an icon and no
     * target view; onProductAction also marks this key as fired, so using the feature suppresses
     * the tutorial.
     */
    private void showOpenInTabTutorial() {
        if (getActivity() == null) {
            return;
        }

        //Get shared preferences
        AppPreferences preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        if (!preferences.isHelpOverlayEnabled()) {
            return;
        }

        //Shall we show the tutorial?
        boolean alreadyShown = MaterialShowcaseView.hasFired(getActivity().getApplicationContext(),
                "open_in_tab");

        if (alreadyShown) {
            return;
        }

        MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder(getActivity())
                .setMaskColour(getResources().getColor(R.color.showcase_background))
                .setContentTextColor(getResources().getColor(R.color.showcase_inverse))
                .withoutShape()
                .setIcon(R.drawable.ic_open_in_browser_white_24dp)
                .setTitleText(R.string.tutorial_product_tab_title)
                .setContentText(R.string.tutorial_product_tab_message)
                .setDelay(500)
                .singleUse("open_in_tab")
                .build();

        showcaseView.addShowcaseListener(new IShowcaseListener() {
            @Override
            public void onShowcaseDisplayed(MaterialShowcaseView view) {
                if (getActivity() == null) {
                    if (ProductListFragment2.this.showcaseView != null) {
                        ProductListFragment2.this.showcaseView.hide();
                    }
                    return;
                }
                ProductListFragment2.this.showcaseView = view;
            }

            @Override
            public void onShowcaseDismissed(MaterialShowcaseView view) {
                ProductListFragment2.this.showcaseView = null;
            }
        });
        showcaseView.show(getActivity(), 3);
    }

    /**
     * position indexes products and must point at a Product. Products with the "Wardrobe" template
     * open the store listing instead, and no click event is sent for them.
     */
    private void openProductDetails(int position, ImageView imageView, boolean isContextDialogAction) {
        // Casts without checking, so the caller must pass an index whose entry is a Product and
        // not another IProduct view type.
        Product product = (Product) products.get(position);
        if(product.getProductTemplate() != null && product.getProductTemplate().equals("Wardrobe")){
            AppUtils.openPlayStoreListing(getActivity());
            return;
        }
        // Search lists report the search list title as the source screen; other lists report the
        // category title.
        String analyticsScreen = searchText != null ? getString(R.string.title_search_list) : categoryTitle;

        String CategoryPageName = product.getCategory();
        Double discount = AnalyticsTracker.parseDiscountPercentage(product.getDiscountedPercentage());
        // The click event carries the breadcrumb path built by the last first-page response, so it
        // stays null until a category response with SEO breadcrumbs has arrived.
        CartEvent cartEvent = new CartEvent(product.getSku(), product.getName(),
                product.getCategory(), product.getSubCategory(), position, product.getAvailabilityText(),
                breadcrumbPath, "PRODUCT LIST",
                CategoryPageName, product.getPrice(), product.getDiscountedPrice(),
                discount, product.getBrandName());
        MainApplication.getInstance().getAnalyticsHelper().notifyProductClicked(cartEvent);

        // Only when an image is passed is it tagged with the image URL as its transition name, so
        // the details screen can animate it in as a shared element with the move transition.
        if (imageView != null) {
            imageView.setTransitionName(product.getImages().getUrl());
            setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(android.R.transition
                    .move));
        }
        // Bundles the fields the details screen needs to draw at once, before its own data loads.
        ProductInstantLoadInfo productInstantLoadInfo = new ProductInstantLoadInfo(product.getProductId(), product.getId(), product
                        .getSku(), product.getImages().getUrl(), product.getName(), product.getDisplayDetailedName(),
                product.getBrandName(), product.getProductTag(),
                product.getProductTemplate(), product.isInStock(), product.getImages());

        ProductDetailsActivity.start(getActivity(),
                productInstantLoadInfo, analyticsScreen, imageView, isContextDialogAction);
    }

    /**
     * Animates only on a real change from hidden to visible, so the many scroll callbacks do not
     * restart the fade.
     */
    private void showView(View v) {
        if (v != null && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            v.startAnimation(fadeInAnim);
        }
    }

    /**
     * Same rule as showView in reverse: only a visible view is hidden and faded out, and a null
     * view is ignored.
     */
    private void hideView(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
            v.startAnimation(fadeOutAnim);
        }
    }

    /**
     * Slides the filter bar out only if it is visible, and skips the animation when the fragment
     * has no activity.
     */
    private void hideBottomBar() {
        if (filterBar.getVisibility() == View.VISIBLE) {
            filterBar.setVisibility(View.GONE);
            if (getActivity() != null) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_down);
                filterBar.startAnimation(animation);
            }
        }
    }

    private void showBottomBar() {
        // When no control applies, the bar is forced off with no animation, even if a scroll tried
        // to bring it back.
        if (!shouldShowControls()) {
            filterBar.setVisibility(View.GONE);
            return;
        }

        if (filterBar.getVisibility() == View.GONE && getActivity() != null) {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            filterBar.startAnimation(animation);
            filterBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of registerBuses; onPause and onDestroyView both call it so no bus event reaches
     * the fragment while it is paused or without views.
     */
    private void unregisterBuses() {
        filtersSubscriber.unregister();
        sortSubscriber.unregister();
        sortFiltersSubmitSubscriber.unregister();
        sortFiltersShowSubscriber.unregister();
    }

    /**
     * Called from onCreateView and again from onResume; each subscriber then receives bus events
     * for its own event type.
     */
    private void registerBuses() {
        filtersSubscriber.register();
        sortSubscriber.register();
        sortFiltersSubmitSubscriber.register();
        sortFiltersShowSubscriber.register();
    }

    /**
     * A new receiver is created and registered on every onResume.
     */
    private void registerConnectivityReceiver() {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Refetches only when the broadcast is a connectivity change and the network is
                // available, so losing the connection does not trigger a request.
                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()) && AppUtils.isNetworkAvailable()) {
                    refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiverWithContext(getContext(), connectivityReceiver, filter);
    }

    /**
     * One receiver handles two actions: REFRESH_LIST only redraws the existing rows, while
     * NETWORK_AVAILABLE refetches through refresh.
     */
    private void registerRefreshReceiver() {
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Guards the equals calls below, which would throw on a null action.
                if (intent.getAction() == null) {
                    return;
                }
                if (intent.getAction().equals("com.calvitra.intent.action.REFRESH_LIST") && productAdapter != null) {
                    productAdapter.notifyDataSetChanged();
                }
                if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    refresh();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        filter.addAction("com.calvitra.intent.action.REFRESH_LIST");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onLoadFailed(String message) {

    }

    /**
     * Pages arriving here are added to loadedPages, overwriting entries with equal keys and kept
     * in key order by the TreeMap, then merged into the list; nothing happens once the fragment
     * has no activity.
     */
    @Override
    public void onItemsLoaded(HashMap productsMap) {
        if (getActivity() == null) {
            return;
        }
        loadedPages.putAll(productsMap);
        refreshDisplay();
    }

    /**
     * viewMode 1 is the one-column list and 2 the two-column grid; the labels always show the
     * current mode and the hint the other one, and every row is rebound so it takes the new span.
     */
    private void toggleViewMode() {
        if (viewMode == 1) {
            viewMode = 2;
            productAdapter.setSpanCount(2);
            productAdapter.notifyItemRangeChanged(0, products.size(), null);
            viewModeLabel.setText(getString(R.string.title_view_mode_grid));
            viewModeHint.setText(getString(R.string.hint_view_mode_list));
            AnalyticsTracker.trackLayoutView(categoryTitle, "Click Grid");
        } else {
            viewMode = 1;
            productAdapter.setSpanCount(1);
            productAdapter.notifyItemRangeChanged(0, products.size(), null);
            viewModeLabel.setText(getString(R.string.title_view_mode_list));
            viewModeHint.setText(getString(R.string.hint_view_mode_grid));
            AnalyticsTracker.trackLayoutView(categoryTitle, "Click List");
        }
    }

    /**
     * True only if at least one selected range or property list is non-empty; for example a state
     * holding just "price" mapped to an empty list gives false.
     */
    private boolean hasSelectedFilters() {
        if (filtersState == null) {
            return false;
        }

        // Quick exit when both maps are missing or have no keys, before scanning for a non-empty
        // list.
        if ((filtersState.getCurrentSelectedProperties() == null
                    || filtersState.getCurrentSelectedProperties().size() == 0)
                && (filtersState.getCurrentSelectedRanges() == null
                    || filtersState.getCurrentSelectedRanges().size() == 0)) {
            return false;
        }

        boolean hasNonEmptyRange = false;
        if (filtersState.getCurrentSelectedRanges() != null) {
            Map<String, List<Range>> ranges = filtersState.getCurrentSelectedRanges();
            for (String key : ranges.keySet()) {
                List<Range> rangeList = ranges.get(key);
                if (rangeList != null && rangeList.size() > 0) {
                    hasNonEmptyRange = true;
                    break;
                }
            }
        }

        boolean hasNonEmptyProperty = false;
        if (filtersState.getCurrentSelectedProperties() != null) {
            Map<String, List<String>> properties = filtersState.getCurrentSelectedProperties();
            for (String key : properties.keySet()) {
                List<String> propertyList = properties.get(key);
                if(propertyList != null && propertyList.size() > 0) {
                    hasNonEmptyProperty = true;
                    break;
                }
            }
        }

        return hasNonEmptyRange || hasNonEmptyProperty;
    }

    /**
     * Category lists use the category title as the page name; searches use "Search_" followed by
     * the text, e.g. "Search_shoes".
     */
    private String getAnalyticsPageName() {
        return TextUtils.isEmpty(searchText) ? categoryTitle: "Search_" + searchText;

    }

    /**
     * Builds one entry per property with values, keyed "filters[key][]". The stored StringBuilder
     * holds the first URL-encoded value followed by the rest as extra query pairs; for "color"
     * with "red" and "dark blue" the value is red&filters[color][]=dark+blue. Keys are not encoded
     * and properties with no values are left out.
     */
    private Map buildPropertyParams(FiltersState filtersState) throws UnsupportedEncodingException {
        Map<String, List<String>> properties = filtersState.getCurrentSelectedProperties();
        String filterKey;
        String filterParam;
        StringBuilder result;
        Map params = new HashMap();
        for (String key : properties.keySet()) {
            result = new StringBuilder();
            filterKey = key;
            List<String> propertyValues = properties.get(filterKey);
            filterParam = "filters[" + filterKey + "][]";
            if (propertyValues == null || propertyValues.size() == 0) {
                continue;
            }

            // Always true here, because empty lists were skipped just above.
            if (propertyValues.size() > 0) {
                result.append(URLEncoder.encode(propertyValues.get(0), "UTF-8"));
            }

            // Further values are chained onto the first one as repeated query parameters
            for (int i = 1; i < propertyValues.size(); i++) {
                result.append("&" + filterParam + "=" + URLEncoder.encode(propertyValues.get(i), "UTF-8"));
            }
            params.put(filterParam, result);
        }
        return params;
    }

    private String getScreenName() {
        return TextUtils.isEmpty(searchText) ? "PRODUCT LIST" :
                "PRODUCT SEARCH";
    }

    /**
     * For each range type with ranges, stores one entry keyed "filters[key][min]" whose value also
     * carries every max and further min pairs. For "price" with 100–500 and 1000–2000 it yields
     * 100&filters[price][max]=500&filters[price][min]=1000&filters[price][max]=2000.
     */
    private Map buildRangeParams(FiltersState filtersState) {
        Map params = new HashMap();
        String filterKey;
        String max;
        String min;
        StringBuilder result;
        String filterParam;
        Map<String, List<Range>> ranges = filtersState.getCurrentSelectedRanges();
        for (String key : ranges.keySet()) {
            result = new StringBuilder();
            filterKey = key;
            List<Range> rangeFilters = ranges.get(filterKey);
            filterParam = "filters[" + filterKey + "]";

            // A missing or empty list for a type leaves that type out of the request entirely.
            if (rangeFilters == null || rangeFilters.size() == 0) {
                continue;
            }

            String apiMinKey = filterParam + "[min]";
            String apiMaxKey = filterParam + "[max]";

            // The value stored under the [min] key carries all further min/max pairs as query parameters
            int minValue = rangeFilters.get(0).getMinValue();
            int maxValue = rangeFilters.get(0).getMaxValue();
            result.append(minValue);

            result.append("&" + apiMaxKey + "=" + maxValue);

            for (int i = 1; i < rangeFilters.size(); i++) {
                result.append("&");
                minValue = rangeFilters.get(i).getMinValue();
                maxValue = rangeFilters.get(i).getMaxValue();
                min = apiMinKey + "=" + minValue;
                result.append(min);
                max = "&" + apiMaxKey + "=" + maxValue;
                result.append(max);
            }
            params.put(apiMinKey, result);
        }
        return params;
    }

    /**
     * Property keys end in "[]" and range keys in "[min]", so merging the range map into the
     * property map keeps every entry of both.
     */
    private Map buildFilterParams(FiltersState filtersState) throws UnsupportedEncodingException {
        Map filterParams = buildPropertyParams(filtersState);
        Map rangeParams = buildRangeParams(filtersState);
        filterParams.putAll(rangeParams);
        return filterParams;

    }

    /**
     * Dispatches to exactly one request, with search text taking priority over SKUs and SKUs over
     * the permalink. While a request is in flight the call only hides the scroll-to-top button and
     * returns, so at most one page request is pending.
     */
    private void fetchProducts() {
        hideView(scrollToTopButton);
        if (loading) {
            return;
        }

        hideErrorLayout();
        dismissSnackbar();

        if (searchText != null) {
            fetchBySearchText();
        } else if (skus != null) {
            fetchBySkus(skus);
        } else {
            fetchByPermaLink(permaLink);
        }
    }

    /**
     * Must run before registerBuses, which calls register on all four subscribers; onCreate
     * creates them before onCreateView registers them.
     */
    private void createBusSubscribers() {
        filtersSubscriber = new FiltersChangeSubscriber();
        sortSubscriber = new SortOrderSubscriber();
        sortFiltersSubmitSubscriber = new SortFiltersSubmitSubscriber();
        sortFiltersShowSubscriber = new SortFiltersShowSubscriber();
    }

    /**
     * Receives the index of the chosen sort option from the sort sheet over the shared bus, closes
     * the sheet and refetches from the first page.
     */
    class SortOrderSubscriber extends BaseRegistrable{

        public SortOrderSubscriber(){
            super(SingletonRegistry.getRegistry());
        }

        @Subscribe
        public void onSortOrderChanged(Integer index) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            getChildFragmentManager().popBackStack();
            sortOption = index.intValue();
            List<SortOption> options = AppUtils.getSortOptions(getActivity());
            // The index selects from the same list of sort options that ViewClickListener hands to
            // the sheet, so both must come from AppUtils.getSortOptions for the index to match.
            SortOption option = options.get(sortOption);
            String sortKey = option.getSortKey();
            ProductListFragment2.this.sortKey = sortKey;

            // Resetting to page 0 makes the next request ask for page 1, whose response clears the
            // old list.
            currentPage = 0;
            showBottomBar();

            fetchProducts();
        }
    }

    /**
     * Merges the fetched products with loadedPages through ProductGrouper, using the banner
     * frequency from preferences. The running renderedCount is passed in and the returned count is
     * kept for the next merge, and it is reset to 0 whenever the first page loads.
     */
    private void refreshDisplay() {
        // Nothing is merged until both the product list and the loaded pages have content.
        if(products.isEmpty() || loadedPages == null || loadedPages.isEmpty()) {
            return;
        }
        AppPreferences preferences = AppPreferences.getInstance(getContext().getApplicationContext());
        int frequency = preferences.getProductListBannerFrequency();
        renderedCount = ProductGrouper.merge(products,loadedPages, frequency, currentPage, renderedCount, totalCount);
        productAdapter.notifyDataSetChanged();
    }

    /**
     * Receives each filter change from the filter sheet; the change is applied to the request at
     * once but kept in pendingFilters until the sheet is submitted.
     */
    class FiltersChangeSubscriber extends BaseRegistrable{

        public FiltersChangeSubscriber(){
            super(SingletonRegistry.getRegistry());
        }

        @Subscribe
        public void onFiltersChanged(FiltersState filters) {

            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            pendingFilters = filters;
            try {
                appliedFilterParams = buildFilterParams(filters);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            currentPage = 0;
            fetchProducts();
        }
    }

    /**
     * Runs when the sort and filter sheet is submitted. Pending filters are copied into the
     * existing filtersState object field by field, so the object returned by fetchAppliedFilters
     * stays the same, and each selected filter is sent to analytics.
     */
    class SortFiltersSubmitSubscriber extends BaseRegistrable {
        public SortFiltersSubmitSubscriber (){
            super(SingletonRegistry.getRegistry());
        }
        @Subscribe
        public void onSortAndFiltersOptionsSubmitted(SingletonRegistry.MarkerEmpty submitMarker) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (pendingFilters != null) {
                filtersState.setNumOfResults(pendingFilters.getNumOfResults());
                filtersState.setAllowedFilters(pendingFilters.getAllowedFilters());
                filtersState.setCurrentSelectedProperties(pendingFilters.getCurrentSelectedProperties());
                filtersState.setCurrentSelectedRanges(pendingFilters.getCurrentSelectedRanges());
                pendingFilters = null;
                // Each selected range is tracked with the value "min-max", e.g. a 100 to 500 price
                // range is sent as "100-500".
                Map<String, List<Range>> ranges = filtersState.getCurrentSelectedRanges();
                if (ranges != null && ranges.size() > 0) {
                    for (String rangeType : ranges.keySet()) {
                        List<Range> rangeList = ranges.get(rangeType);
                        for (Range range : rangeList) {
                            AnalyticsTracker.trackClickEvent("PRODUCT LIST", categoryTitle,
                                    "Filter", rangeType, String.valueOf(range.getMinValue())
                                            .concat("-")
                                            .concat(String.valueOf(range.getMaxValue())));
                        }
                    }
                }

                Map<String, List<String>> properties = filtersState.getCurrentSelectedProperties();
                if (properties != null && properties.size() > 0) {
                    for (String propertyType : properties.keySet()) {
                        List<String> propertyList = properties.get(propertyType);
                        for (String property : propertyList) {
                            AnalyticsTracker.trackClickEvent("PRODUCT LIST", categoryTitle,
                                    "Filter", propertyType, property);
                        }
                    }
                }
            }

            // Both labels turn golden when any non-empty filter selection remains and black
            // otherwise, even when only the sort was changed.
            int colorId = hasSelectedFilters() ? R.color.text_color_golden :
                    R.color.text_color_black;
            int filtersSelectedColor = getActivity().getResources().getColor(colorId);
            filterLabel.setTextColor(filtersSelectedColor);
            sortLabel.setTextColor(filtersSelectedColor);
            // Closes the sheet that was pushed onto the child back stack by ViewClickListener.
            getChildFragmentManager().popBackStack();
            if (shouldShowControls()) {
                showBottomBar();
            }
        }
    }

    /**
     * The MarkerSpace event is posted by ViewClickListener just before the sheet opens, so the
     * bottom bar slides away while the sheet is shown.
     */
    class SortFiltersShowSubscriber extends BaseRegistrable {
        public  SortFiltersShowSubscriber(){
            super(SingletonRegistry.getRegistry());
        }
        @Subscribe
        public void onSortAndFilterOptionsShow(SingletonRegistry.MarkerSpace showMarker){
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            } else {
                hideBottomBar();
            }
        }

    }

    /**
     * True when the last response allowed at least one range type or property to filter on;
     * allowed filters are set from each response's product filters.
     */
    private boolean hasRangeOrPropertyFilters() {
        return filtersState.getAllowedFilters() != null && ((filtersState.getAllowedFilters()
                .getRangeTypes() != null && filtersState.getAllowedFilters().getRangeTypes().size() > 0)
                || (filtersState.getAllowedFilters().getProperties() != null && filtersState
                .getAllowedFilters().getProperties().size() > 0));
    }

    /**
     * Sorting is offered only for category lists with at least two results, never for searches.
     */
    private boolean hasSortableResults() {
        return TextUtils.isEmpty(searchText) && totalCount > 1;
    }

    private boolean hasResults() {
        return totalCount > 0;
    }

    /**
     * Requests page currentPage + 1 with 10 items per page, the current sort key and filter
     * parameters; on the first page the progress indicator is shown and the adapter redrawn.
     */
    private void fetchByPermaLink(String permaLink) {
        loading = true;
        if (currentPage == 0) {
            showProgress(true);
            productAdapter.notifyDataSetChanged();
        }
        apiClient.fetchProductListByPermalink(
                permaLink,
                currentPage + 1,
                10,
                sortKey,
                appliedFilterParams,
                new ProductListCallback(currentPage + 1, null)
        );
    }

    /**
     * Same paging as the permalink fetch, but no filter parameters are sent for a SKU list.
     */
    private void fetchBySkus(String skus) {
        loading = true;
        if (currentPage == 0) {
            showProgress(true);
            productAdapter.notifyDataSetChanged();
        }

        apiClient.fetchProductListBySkus(skus, currentPage + 1, 10, sortKey, new ProductListCallback(currentPage + 1, null));
    }

    private void fetchBySearchText() {
        // The search analytics event is sent on every page request, not only the first, and a
        // failure there is only logged so the fetch still runs.
        try {
            LoginEvent searchQueryEvent = new LoginEvent(searchText, "PRODUCT SEARCH");
            MainApplication.getInstance().getAnalyticsHelper().notifyProductsSearched(searchQueryEvent);
        } catch (Exception e) {
            Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
        }
        loading = true;
        if (currentPage == 0) {
            showProgress(true);
            productAdapter.notifyDataSetChanged();
        }

        apiClient.fetchProductList(searchText, currentPage + 1, 10, sortKey, appliedFilterParams,
                new ProductListCallback(currentPage + 1, null));
    }

    /**
     * Returns 1 for the list layout or 2 for the grid. Searches use the saved choice, or the grid
     * when none is saved (-1). Category lists with no saved choice use the list below the
     * threshold, e.g. threshold 6 with 4 results gives 1 and 20 results give 2, and a saved value
     * other than 1 means the grid.
     */
    private int resolveViewType(String query) {
        int savedViewType = AppPreferences.getInstance(getActivity().getApplicationContext()).getSearchListViewType();
        int listThreshold = AppPreferences.getInstance(getActivity()).getProductListViewTypeThreshold();
        if (!TextUtils.isEmpty(query)) {
            if (savedViewType == -1) {
                return 2;
            }
            return savedViewType;
        }
        // Without a saved preference, small result sets are shown as a list
        if (savedViewType == -1) {
            if (totalCount < listThreshold) {
                return 1;
            }
            if (hasResults()) {
                return 2;
            }
            return 1;
        }
        if (savedViewType == 1) {
            return 1;
        }
        return 2;
    }

    /**
     * Saves the search text as a recent search in the local catalog store, off the main thread;
     * handleResponse starts it only when a search found products.
     */
    private class SearchCacheTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            if (getActivity() == null) {
                return null;
            }

            CatalogStore store = CatalogStore.getInstance(getActivity().getApplicationContext());
            store.insertRecentSearch(params[0]);
            return null;
        }
    }

    /**
     * Handles one page response. page is the page number that was requested, and 1 marks a fresh
     * list that clears the old products.
     */
    private class ProductListCallback implements Callback<ProductListResponse> {

        /**
         * Requested page number, fixed when the callback is created as currentPage + 1.
         */
        private int page;
        private String sortKey;

        public ProductListCallback(int page, String sortKey) {
            this.page = page;
            this.sortKey = sortKey;
        }

        public void handleResponse(ProductListResponse productListResponse, Response response) {
            if (getActivity() == null || productListResponse == null) {
                return;
            }

            // totalCount and the loading flag are updated before anything else, so control
            // visibility and onLoadMore see the new values.
            totalCount = productListResponse.getTotalCount();
            loading = false;

            // First page: clear the list and running count, pick the layout from resolveViewType,
            // and send the screen view and product list analytics.
            if (page == 1) {
                products.clear();
                renderedCount =0;
                showProgress(false);
                if (resolveViewType(searchText) == 1) {
                    productAdapter.setSpanCount(1);
                    viewMode = 1;
                    viewModeLabel.setText(getString(R.string.title_view_mode_list));
                    viewModeHint.setText(getString(R.string.hint_view_mode_grid));
                } else {
                    productAdapter.setSpanCount(2);
                    viewMode = 2;
                    viewModeLabel.setText(getString(R.string.title_view_mode_grid));
                    viewModeHint.setText(getString(R.string.hint_view_mode_list));
                }

                EventHub.Dispatcher dispatcher = MainApplication.getInstance().getAnalyticsHelper();
                if (searchText != null) {
                    dispatcher.notifyScreenViewed(new ProfileEvent(searchText ,
                            searchText , EventKeys.SEARCH));
                } else {

                    // "Buy In Bulk" is reported as the bulk order page and gets no breadcrumb
                    // analytics below; other categories are reported as listings.
                    if(categoryTitle.equals("Buy In Bulk")) {
                        dispatcher.notifyScreenViewed(new ProfileEvent(AppUtils.toTitleCase(categoryTitle) ,
                                AppUtils.toTitleCase(categoryTitle) , EventKeys.PAGE_BULK_ORDER));
                    } else {
                        dispatcher.notifyScreenViewed(new ProfileEvent(AppUtils.toTitleCase(categoryTitle),
                                AppUtils.toTitleCase(categoryTitle) , EventKeys.LISTING));
                    }

                }

                if (!categoryTitle.equals("Buy In Bulk") && productListResponse.getSeoMetaInfo() != null) {
                    List<BreadCrumbInfo> inputList = new ArrayList<BreadCrumbInfo>();
                    inputList = productListResponse.getSeoMetaInfo().getBreadCrumbInfoList();

                    // Joins breadcrumb names with "/", takes the second-to-last name as the parent
                    // category and the last as the category. For A, B, C the path is "A/B/C",
                    // parent "B", category "C" and level 2; a single entry leaves the parent empty
                    // and gives level 0.
                    int size = inputList.size();
                    breadcrumbPath = "";
                    String superCatName = "";
                    String CategoryName = "";
                    for (int x = 0;x < size;x++) {
                        breadcrumbPath = breadcrumbPath + "/" + inputList.get(x).getName();
                        if (x== (size-2)) {
                            superCatName = inputList.get(x).getName();
                        }
                        if (x== (size-1)) {
                            CategoryName = inputList.get(x).getName();
                        }
                    }
                    // Every name was prefixed with "/", so dropping the first character removes
                    // the leading slash; an empty list leaves the path empty.
                    if (!breadcrumbPath.isEmpty()) {
                        breadcrumbPath = breadcrumbPath.substring(1);
                    }

                    int breadcrumbMaxLevel = inputList.size() - 1;
                    Date date = new Date();
                    Timestamp timestamp = new Timestamp(date.getTime());
                    String timeStamp = timestamp.toString();

                    List<ProductInfo> productInfo = new ArrayList<ProductInfo>();
                    // Describes every product of this response page for the list view event.
                    for (int x = 0; x < productListResponse.getProducts().size(); x++) {
                        productInfo.add(new ProductInfo(productListResponse.getProducts().get(x).getSku(), productListResponse.getProducts().get(x).getName(), productListResponse.getProducts().get(x).getCategory(),
                                productListResponse.getProducts().get(x).getSubCategory(), productListResponse.getProducts().get(x).getModel()
                        ));
                    }

                    try {

                        SearchEvent searchEvent = new SearchEvent(superCatName, CategoryName, breadcrumbPath, Integer.toString(breadcrumbMaxLevel), productInfo, getScreenName(), getAnalyticsPageName());
                        MainApplication.getInstance().getAnalyticsHelper().notifyProductListViewed(searchEvent);
                    } catch (Exception e) {
                        Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                }
            }

            // While filters are pending, the new result count and allowed filters go to the
            // pending copy, so the open sheet shows figures for the selection being tried and
            // filtersState keeps those of the applied one.
            if (pendingFilters == null) {
                filtersState.setNumOfResults(totalCount);
                filtersState.setAllowedFilters(productListResponse.getProductFilters());
            } else {
                pendingFilters.setNumOfResults(totalCount);
                pendingFilters.setAllowedFilters(productListResponse.getProductFilters());
            }

            // More pages remain when the total page count exceeds the current page: the footer is
            // shown, which onLoadMore requires before fetching; on the last page the header is
            // shown instead.
            if (productListResponse.getPages() > productListResponse.getCurrentPage()) {
                productAdapter.setFooterShown(true);
                productAdapter.setHeaderShown(false);
            } else {
                productAdapter.setFooterShown(false);
                productAdapter.setHeaderShown(true);
            }

            products.addAll(productListResponse.getProducts());
            // Later checks use the pending selection when there is one, since that is what the
            // request was made with.
            FiltersState tempFiltersState = filtersState;
            if (pendingFilters != null) {
                tempFiltersState = pendingFilters;
            }

            // A permalink list with no filters and no products posts the permalink on the bus and
            // stops here, so none of the count text, display merge, control update or timing end
            // below runs.
            if (tempFiltersState.getCurrentSelectedProperties().size() == 0 &&
                        tempFiltersState.getCurrentSelectedRanges().size() == 0 && products.size() == 0
                        && !TextUtils.isEmpty(permaLink) ) {
                resultCountText.setVisibility(View.GONE);
                SingletonRegistry.getRegistry().post(new SingletonRegistry.ValueHolder(permaLink));
                return;
            }

            List<String> result = new ArrayList<>();
            // The count line is shown for every search, and for filtered lists only when the
            // filters left no products.
            if ((tempFiltersState.getCurrentSelectedProperties().size() > 0
                    || tempFiltersState.getCurrentSelectedRanges().size() > 0) && products.size() == 0
                    || searchText != null) {
                resultCountText.setVisibility(View.VISIBLE);
            } else {
                resultCountText.setVisibility(View.GONE);
            }

            String title;
            if (searchText != null){
                result.add(products.size() == 0 ? getActivity().getString(R.string.search_no_results) :
                        String.valueOf(totalCount));
                result.add(searchText);
                // The plural form follows totalCount, and the format arguments are the count or
                // the no-results text followed by the search text.
                title = getActivity().getResources().getQuantityString(R.plurals.search_results,
                        totalCount, result.toArray());

                if (products.size() > 0) {
                    new SearchCacheTask().execute(searchText);
                }
            }
            else {
                title = getString(R.string.floating_custom_items);
            }
            resultCountText.setText(title);

            // The server's page number becomes currentPage, so the next fetch asks for the page
            // after it.
            currentPage = productListResponse.getCurrentPage();
            refreshDisplay();
            productAdapter.notifyDataSetChanged();

            if (page == 1) {
                showBottomBar();
                showGridSwitchTutorial();
                showOpenInTabTutorial();

                // Publishes a copy of the pending filters, now updated with this response's
                // counts, so the open filter sheet sees them without sharing the object.
                if (pendingFilters != null) {
                    Bus registry = SingletonRegistry.getRegistry();
                    registry.post(new SingletonRegistry.FiltersHolder(pendingFilters.clone()));
                }
            }

            updateControlVisibility();

            if (products != null) {
                String skuArray = AppUtils.getSkuJson(products,3);
                AnalyticsTracker.logFacebookViewCategory(getActivity(), categoryTitle, skuArray);
            }
            // Ends the timing started in onAttach; the failure path cancels it instead.
            TimingTracker.getInstance().endTiming("PRODUCT LIST");
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null) {
                return;
            }

            // With no page loaded yet the full error layout is shown; otherwise the products stay
            // and a snackbar reports the failure.
            if (currentPage == 0) {
                showError(error.getLocalizedMessage());
            } else {
                showSnackbar(error.getLocalizedMessage(), -2);
            }

            TimingTracker.getInstance().cancelTiming("PRODUCT LIST");
            if (products.size() == 0) {
                resultCountText.setText(getActivity().getString(
                        R.string.search_custom_item_error) + " " + "'" + searchText + "'");
            }

            // Clearing the flag lets a later refresh or scroll retry the same page, since
            // currentPage was not advanced.
            loading = false;
            showProgress(false);
            productAdapter.notifyDataSetChanged();
        }

        @Override
        public void success(ProductListResponse productListResponse, Response response) {
            handleResponse(productListResponse, response);
        }
    }

    /**
     * Receives item actions from the adapter; positions passed in refer to the products list this
     * fragment shares with the adapter.
     */
    private class ProductItemHandler implements ProductItemListener {

        @Override
        public void onProductSelected(final Product product) {
            // Any earlier notify dialog is dismissed first, so only one is open and the field
            // always refers to the one shown.
            if (notifyLaterDialog != null) {
                notifyLaterDialog.dismissAllowingStateLoss();
            }

            notifyLaterDialog = NotifyLaterDialog.newInstance();
            notifyLaterDialog.show(getFragmentManager(), "notify_later_dialog");
            notifyLaterDialog.setListener(new NotifyLaterDialog.CredentialsListener() {
                @Override
                public void onCredentialsSubmitted(UserCredentials credentials) {
                    subscribeNotifyLater(credentials, product);
                }
            });
        }

        /**
         * A selected position opens the context dialog for that product, whose choice later
         * reaches onProductAction.
         */
        @Override
        public void onPositionSelected(int position) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            showProductContextDialog((Product) products.get(position));
        }

        /**
         * Opens the product comparator for the product and tracks the click with name and SKU
         * joined by "_".
         */
        @Override
        public void onProductFavourite(Product product) {
            ProductComparatorActivity.launch(getActivity(), product.getId());
            AnalyticsTracker.trackButtonClick(getScreenName(), "Compare_Listing",product.getName() + "_" + product.getSku());
        }

        /**
         * Opens the details screen with the tapped image, so it can serve as the shared transition
         * element.
         */
        @Override
        public void loadThumbnail(int position, ImageView imageView) {
            openProductDetails(position, imageView, false);
        }

        /**
         * Shows the comparator tutorial once, highlighting the view that was clicked, under the
         * same overlay setting and single-use rule as the other tutorials.
         */
        @Override
        public void onViewClicked(View view) {
            if (getActivity() == null) {
                return;
            }

            //Get shared preferences
            AppPreferences preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
            if (!preferences.isHelpOverlayEnabled()) {
                return;
            }

            //Shall we show the tutorial?
            boolean alreadyShown = MaterialShowcaseView.hasFired(getActivity().getApplicationContext(),
                    "product_comparator");

            if (alreadyShown) {
                return;
            }

            MaterialShowcaseView showcaseView = new MaterialShowcaseView.Builder(getActivity())
                    .setMaskColour(getResources().getColor(R.color.showcase_background))
                    .setContentTextColor(getResources().getColor(R.color.showcase_inverse))
                    .setTarget(view)
                    .withRectangleShape()
                    .setTitleText(R.string.text_compare)
                    .setContentText(R.string.tutorial_comparator_message)
                    .setDelay(500)
                    .singleUse("product_comparator")
                    .build();

            showcaseView.addShowcaseListener(new IShowcaseListener() {
                @Override
                public void onShowcaseDisplayed(MaterialShowcaseView view) {
                    if (getActivity() == null) {
                        if (ProductListFragment2.this.showcaseView != null) {
                            ProductListFragment2.this.showcaseView.hide();
                        }
                        return;
                    }
                    ProductListFragment2.this.showcaseView = view;
                }

                @Override
                public void onShowcaseDismissed(MaterialShowcaseView view) {
                    ProductListFragment2.this.showcaseView = null;
                }
            });

            showcaseView.show(getActivity());
        }

        @Override
        public boolean onProductChecked(Product product, boolean favourite) {

            AppPreferences preferences = AppPreferences.getInstance(getActivity().getApplicationContext());
            // A logged-out user gets a toast and the login screen, the list is redrawn and false
            // is returned without any request.
            if(!preferences.isLoggedIn()){
                Toast.makeText(getActivity().getApplicationContext(), R.string.dialog_message_wishlist_add, Toast.LENGTH_SHORT).show();
                UserAccountActivity.launchLogin(getActivity());
                productAdapter.notifyDataSetChanged();
                return false;
            }
            final Context context = getActivity().getApplicationContext();
            CalviTraApi api = CalviTraApi.getInstance(context);
            // true adds the product to the wishlist and false removes it; the request is only
            // started here, and true is returned before its result is known.
            if(favourite){
                api.addToWishlist(product.getId(), new Callback<WishlistCompactResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        if (getActivity() == null) {
                            return;
                        }
                        // When the error text equals the generic error string, a specific wishlist
                        // message is shown instead of it.
                        if (getString(R.string.text_error).equals(error.getLocalizedMessage())) {
                            Toast.makeText(context, R.string.dialog_message_wish_add, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(WishlistCompactResponse wishlistCompactResponse, Response response) {
                        // The returned compact wishlist is cached even if the fragment has been
                        // detached; only the toast needs the activity.
                        AppCache appCache = AppCache.getInstance(context);
                        appCache.saveCompactWishlist(wishlistCompactResponse);
                        if (getActivity() == null) {
                            return;
                        }
                        Toast.makeText(context, R.string.dialog_message_added_wishlist, Toast.LENGTH_SHORT).show();
                    }
                });
                AnalyticsTracker.trackAddedWishlistProduct(categoryTitle, product);
            }else{
                api.removeFromWishlist(product.getId(), new Callback<WishlistCompactResponse>() {
                    @Override
                    public void failure(RetrofitError error) {
                        if (context.getString(R.string.text_error).equals(error.getLocalizedMessage())) {
                            Toast.makeText(context, R.string.dialog_message_wishlist_remove, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void success(WishlistCompactResponse wishlistCompactResponse, Response response) {
                        AppCache appCache = AppCache.getInstance(context);
                        appCache.saveCompactWishlist(wishlistCompactResponse);
                        Toast.makeText(context, R.string.dialog_message_removed_wishlist, Toast.LENGTH_SHORT).show();
                    }
                });
                AnalyticsTracker.trackRemovedWishlistProduct(categoryTitle, product);
            }
            return true;
        }
    }

    /**
     * Sends a stock notification subscription for the product with the email and phone from the
     * dialog. On success the dialog is closed and a confirmation shown; on failure the error is
     * mapped onto a toast or a dialog error code.
     */
    public void subscribeNotifyLater(UserCredentials userCredentials, final Product product) {
        final String email = userCredentials.getEmail();
        final String phone = userCredentials.getPhone();
        final CalviTraApi apiClient = CalviTraApi.getInstance(getActivity().getApplicationContext());
        final retrofit.Callback<Object> callback = new retrofit.Callback<Object>() {
            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) {
                    return;
                }
                // Only failures whose cause's cause is a RetrofitError are handled; any other
                // failure is dropped silently.
                if (error.getCause() == null || !(error.getCause().getCause() instanceof RetrofitError)) {
                    return;
                }

                // Network failures get their own toast; other kinds are parsed as a server error
                // response.
                if (((RetrofitError) error.getCause().getCause()).getKind().ordinal() == RetrofitError.Kind.NETWORK.ordinal()) {
                    Toast.makeText(getActivity(), getString(R.string.network_error_while_subscribing), Toast.LENGTH_SHORT).show();
                } else {
                    ULResponse errorResponse = AppUtils.parseErrorResponse((RetrofitError) error.getCause().getCause());
                    if (errorResponse == null) {
                        Toast.makeText(getActivity(), getString(R.string.text_error), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Assumes the notify dialog is still held in the field, since it is not
                    // null-checked here.
                    notifyLaterDialog.handleError(errorResponse.getError().getErrorCode());
                }
            }

            @Override
            public void success(Object object, Response response) {
                if (getActivity() == null) {
                    return;
                }
                AnalyticsTracker.trackSubscribedEmail(getScreenName(), categoryTitle, product.getName()
                        , product.getSku(), email, phone);
                if (notifyLaterDialog != null) {
                    notifyLaterDialog.dismissAllowingStateLoss();
                }
                ErrorDialog.newInstance(getString(R.string.title_notify_registered))
                        .show(getFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
            }
        };
        apiClient.subscribeWithPhone(product.getSku(), product.getSubscriptionSource(), email, phone, callback);
    }

    @Override
    public void refresh() {
        fetchProducts();
    }

    /**
     * Finds the first list entry that has view type 0 and the same product id, then opens its
     * details as a context dialog action. The view type is checked before the cast, so non-product
     * entries are never cast to Product, and an unmatched product does nothing.
     */
    @Override
    public void onProductAction(Product product) {
        int index = 0;
        for (; index < products.size(); index++) {
            if (((IProduct) products.get(index)).getViewType() == 0 &&
                    ((Product) products.get(index)).getId() == product.getId()) {
                break;
            }
        }
        if (index >= products.size()) {
            return;
        }
        openProductDetails(index, null, true);
        // Marks the open-in-tab tutorial as already fired, since the user has just used the
        // feature.
        MaterialShowcaseView.setFired(getActivity(), "open_in_tab");
        AnalyticsTracker.trackButtonClick("PRODUCT LIST", "BUTTON CLICKS", getString(R.string.title_open_in_tab));
    }

    /**
     * The grid always has 2 spans; the span lookup turns that into full-width rows or half-width
     * cells.
     */
    @Override
    public int getSpanCount() {
        return 2;
    }

    /**
     * As an Otto producer, this supplies the current applied filters to new subscribers of
     * FiltersState while this object is registered on a bus.
     */
    @Produce
    public FiltersState fetchAppliedFilters() {
        return filtersState;
    }

    /**
     * Producer for the current sort option index, the same index SortOrderSubscriber stores.
     */
    @Produce
    public Integer fetchAppliedSortOrder() {
        return sortOption;
    }

    /**
     * Fetches the next page only when no request is in flight and the footer shows that more pages
     * exist.
     */
    @Override
    protected void onLoadMore() {
        if (loading || !productAdapter.isFooterShown()) {
            return;
        }
        fetchProducts();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        TimingTracker.getInstance().startTiming("PRODUCT LIST");
        // The host activity must implement TaxonListener, otherwise this cast throws.
        host = (TaxonListener) context;
    }

    /**
     * Reads the arguments packed by newInstance. A fresh FiltersState is created only when
     * arguments exist, and the API client, bus subscribers and fade animations are prepared before
     * any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        viewMode = 1;
        Bundle args = getArguments();
        if (args != null) {
            categoryTitle = args.getString("CATEGORY_TITLE");
            permaLink = args.getString("PERMA_LINK", "");
            skus = args.getString("SKUS");
            searchText = args.getString("SEARCH_TEXT");
            sortKey = args.getString("SORT_TYPE");
            // The sort key is kept only if it equals, ignoring case, one of the four known keys
            // (price, reverse price, popularity, availability); an empty or unknown key becomes ""
            // for the default order.
            if (TextUtils.isEmpty(sortKey) || (!getString(R.string.sort_key_price).equalsIgnoreCase(sortKey) &&
                    !getString(R.string.sort_key_price_reverse).equalsIgnoreCase(sortKey) &&
                    !getString(R.string.sort_key_popularity).equalsIgnoreCase(sortKey)) &&
                    !getString(R.string.sort_key_availability).equalsIgnoreCase(sortKey)) {
                sortKey = "";
            }
            appliedFilterParams = (HashMap) args.getSerializable("filters");
            filtersState = new FiltersState();
        }
        // The client is created only once per instance.
        if (apiClient == null) {
            apiClient = CalviTraApi.getInstance(getActivity().getApplicationContext());
        }
        createBusSubscribers();
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        resultCountText = (TextView) view.findViewById(R.id.resultCountTextView);
        filterBar = (LinearLayout) view.findViewById(R.id.filterBar);
        actionBar = (ViewGroup) view.findViewById(R.id.actionBar);
        filterButton = (LinearLayout) view.findViewById(R.id.filterButton);
        // The filter and sort buttons open the same sheet, with 2 and 1 as the view type passed to
        // it; the view toggle uses 0 and is recognised by its id.
        filterButton.setOnClickListener(new ViewClickListener(2));
        filterLabel = (TextView) view.findViewById(R.id.filterLabel);
        sortLabel = (TextView) view.findViewById(R.id.sortLabel);
        sortButton = (LinearLayout) view.findViewById(R.id.sortButton);
        sortButton.setOnClickListener(new ViewClickListener(1));
        viewToggle = (LinearLayout) view.findViewById(R.id.viewToggle);
        viewToggle.setOnClickListener(new ViewClickListener());
        viewModeLabel = (FontedTextView) view.findViewById(R.id.viewModeLabel);
        viewModeHint = (FontedTextView) view.findViewById(R.id.viewModeHint);
        // The toggle starts visible; updateControlVisibility later hides it when there are no
        // results.
        viewToggle.setVisibility(View.VISIBLE);
        scrollToTopButton = view.findViewById(R.id.scrollToTop);
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recyclerView == null) {
                    return;
                }

                recyclerView.smoothScrollToPosition(0);
                AnalyticsTracker.trackButtonClick(TextUtils.isEmpty(searchText)
                                ? "PRODUCT LIST"
                                : "PRODUCT SEARCH",
                        "scroll_to_top", TextUtils.isEmpty(searchText)
                                ? categoryTitle: searchText);

            }
        });
        // Bus subscribers and the refresh receiver are registered with the view; onDestroyView
        // unregisters the buses.
        registerBuses();
        registerRefreshReceiver();
        return view;
    }

    @Override
    public void onDestroyView() {
        unregisterBuses();
        if (handler != null) {
            // Drops any queued bottom bar message so the handler does not touch views that are
            // being destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
    }

    @Override
    public void onPause() {
        unregisterBuses();
        super.onPause();
        onBeforePause(getContext());
    }

    /**
     * Controls are recomputed from the current counts, the bar shown if any apply, and
     * connectivity and bus listening resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateControlVisibility();
        showBottomBar();
        registerConnectivityReceiver();
        registerBuses();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupAdapter();
        // Type 1 items take one span, half of 2, so two sit side by side; every other type fills
        // the full row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (productAdapter.getItemViewType(position) != 1) {
                    return getSpanCount();
                } else {
                    return getSpanCount() / 2;
                }
            }
        });
        // Starts in the list layout; the first response may switch to the grid through
        // resolveViewType.
        productAdapter.setSpanCount(1);
        viewMode = 1;
        viewModeLabel.setText(getString(R.string.title_view_mode_list));
        viewModeHint.setText(getString(R.string.hint_view_mode_grid));
        // Loads the list from the values read in onCreate; products, loadedPages and the views
        // must all exist by now.
        resetWithParams(categoryTitle, permaLink, skus, searchText, sortKey, (HashMap) appliedFilterParams);
    }

    /**
     * Resets the fragment to a new category, SKU list or search and starts loading page 1. All
     * paging, filter and sort state is cleared, and filter parameters come only from the given
     * map, so it needs the views and adapter from onViewCreated.
     */
    public void resetWithParams(String categoryTitle, String permaLink, String skus,
                                String searchText, String sortType, HashMap filters) {
        this.categoryTitle = categoryTitle;
        this.permaLink = permaLink;
        this.skus = skus;
        this.searchText = searchText;
        sortKey = sortType;

        // Same rule as in onCreate: only the four known sort keys are kept, anything else becomes
        // "".
        if (TextUtils.isEmpty(sortType) || (!getString(R.string.sort_key_price).equalsIgnoreCase(sortKey) &&
                !getString(R.string.sort_key_price_reverse).equalsIgnoreCase(sortKey) &&
                !getString(R.string.sort_key_popularity).equalsIgnoreCase(sortKey)) &&
                !getString(R.string.sort_key_availability).equalsIgnoreCase(sortKey)) {
            sortKey = "";
        }

        sortOption = 0;
        appliedFilterParams = filters;
        filtersState = new FiltersState();
        pendingFilters = null;
        int filtersSelectedColor = getActivity().getResources().getColor(R.color.text_color_black);
        filterLabel.setTextColor(filtersSelectedColor);
        sortLabel.setTextColor(filtersSelectedColor);

        // Zeroing page, count and both collections makes the next response be treated as a fresh
        // first page.
        currentPage = 0;
        showProgress(false);
        productAdapter.setFooterShown(false);
        productAdapter.setHeaderShown(false);
        products.clear();
        loadedPages.clear();
        renderedCount = 0;
        // Closes an open sort and filter sheet, since its state belongs to the previous list.
        if(isTopFragment(getChildFragmentManager(), TabsFragment.TAG)) {
            getChildFragmentManager().popBackStack();
        }

        fetchProducts();
        // For permalink lists a resolver is also started with the API client and this fragment.
        if (!TextUtils.isEmpty(this.permaLink)) {
            PermalinkResolver permalinkResolver = new PermalinkResolver(apiClient, this);
            permalinkResolver.resolve(this.permaLink);
        }


    }

    /**
     * Returns true when a back press was used here, either to hide a tutorial, to close the sort
     * and filter sheet, or both.
     */
    public boolean handleBackPressed() {
        if(isDetached()) {
            return false;
        }

        boolean handled = false;

        if(showcaseView != null) {
            showcaseView.hide();
            handled = true;
        }
        if(isTopFragment(getChildFragmentManager(), TabsFragment.TAG)) {
            getChildFragmentManager().popBackStack();
            // Closing the sheet without submitting drops the pending filters and posts the applied
            // state on the bus, so listeners return to the last submitted filters.
            if(pendingFilters != null) {
                pendingFilters = null;
                SingletonRegistry.getRegistry().post(filtersState);
            }
            if (shouldShowControls() && !isDetached()) {
                showBottomBar();
            }
            handled = true;
        }
        return handled;
    }

    /**
     * Click handler shared by the filter button, sort button and view toggle; viewType tells the
     * sheet which tab to open.
     */
    class ViewClickListener implements View.OnClickListener {
        private int viewType;
        public ViewClickListener() {
            viewType = 0;
        }

        public ViewClickListener(int viewType) {
            this.viewType = viewType;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.viewToggle) {
                toggleViewMode();
            } else {
                Fragment fragment = new TabsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("view_type", viewType);
                bundle.putInt("display_options", 5);
                bundle.putInt("tab_options", 3);
                // The sheet gets a clone of filtersState, so edits there reach this fragment only
                // through bus events and never change filtersState directly.
                bundle.putSerializable("filter_options", filtersState.clone());
                SortState sortState = new SortState(AppUtils.getSortOptions(getActivity()), sortOption);
                bundle.putParcelable("sort_options", sortState);
                fragment.setArguments(bundle);
                // Posted before the sheet is added, so SortFiltersShowSubscriber hides the bottom
                // bar while the sheet opens.
                SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerSpace());

                // The sheet is added under TabsFragment.TAG and to the back stack under the same
                // tag, which is how handleBackPressed and resetWithParams recognise and close it.
                getChildFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_up,0,0, R.anim.slide_down)
                        .add(R.id.tabs_layout_container, fragment, TabsFragment.TAG)
                        .addToBackStack(TabsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        }
    }


}
