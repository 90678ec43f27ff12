/*
 * Shows a paged two-column grid of product families for the category named by a permalink, with
 * extra items merged into the list. loadProductPage asks CalviTraApi for 10 families per page.
 * ProductFamilyCallback appends each page to products, updates the paging state and the "more
 * pages" footer, and sends analytics that include a breadcrumb-based list event. PermalinkResolver
 * reports its results to onItemsLoaded, which stores them in productsMap. refreshAdapterItems then
 * has ProductGrouper.merge combine the map with products at a rate read from AppPreferences.
 * currentPage, loading and displayedCount are shared by the loader, the callback and the merge.
 * Broadcast receivers call refresh, which loads a page only when nothing is loaded yet or the
 * footer is shown.
 */
package com.calvitra.catalog.fragments;

import app.res.LayoutRes;

import analytics.EventKeys;
import analytics.ProfileEvent;
import analytics.SearchEvent;

import app.catalog.ui.ProductFamilyAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.api2.model.FamilyListResponse;
import com.calvitra.catalog.data.search.BreadCrumbInfo;
import com.calvitra.catalog.data.search.IProduct;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.TimingTracker;

import app.api.CalviTraApi;

import app.callbacks.TaxonListener;

import grouping.ProductGrouper;

import com.bumptech.glide.Glide;

import listeners.ProductListCallbacks;

import resolvers.PermalinkResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductFamilyListFragment extends BaseGridFragment implements ProductListCallbacks {

	public static final String TAG = "g";
	private String categoryTitle;
	private int parentTaxonId;
    private TaxonListener listener;
	/**
	 * Last page number the server reported; 0 means nothing has loaded yet, and the next request
	 * asks for currentPage + 1.
	 */
	private int currentPage = 0;
	private int totalCount = 0;
	/**
	 * Set while a request is in flight so that scrolling and broadcasts cannot start a second one.
	 */
	private boolean loading = false;
	/**
	 * The same list object is handed to the adapter, so families and merged items are added here
	 * and only a notify is needed to redraw.
	 */
	private List products;
	private TreeMap productsMap;
	/**
	 * Count returned by the previous merge and passed back into the next one; reset to 0 when page
	 * 1 arrives.
	 */
	private int displayedCount = 0;
    private String breadCrumbPath = "";
    private String permalink;

	private void refreshAdapterItems()
	{
		// Returns early until both a page of families and the resolver's map exist, so whichever
		// arrives second triggers the merge.
		if(products.isEmpty() || productsMap == null || productsMap.isEmpty())
			return;

        int bannerRefreshRate = AppPreferences.getInstance(getContext().getApplicationContext()).getFamilyListBannerFrequency();
		displayedCount = ProductGrouper.merge(products,productsMap,bannerRefreshRate,currentPage,displayedCount,totalCount);
		adapter.notifyDataSetChanged();
	}

	private void loadProductPage(){

		hideErrorLayout();
		dismissSnackbar();

		// The error layout and snackbar are cleared before this check, so a repeated call during a
		// load still clears them but sends no request.
		if(loading){
			return;
		}

		if(currentPage == 0){
			showProgress(true);
			// The map is cleared only on a first-page load.
			productsMap.clear();
		}

		loading = true;

        // The page parameter is 1-based: currentPage 0 asks for page 1, and currentPage 3 asks for
        // page 4.
        CalviTraApi.getInstance(getActivity())
                .fetchFamilyPage(permalink, 10, currentPage + 1, new ProductFamilyCallback());
	}

	class ProductFamilyCallback implements Callback<FamilyListResponse> {
		@Override
		public void failure(RetrofitError e) {

			if (getActivity() == null) return;

			// Cleared before the early UI work so that a later refresh or scroll can retry.
			loading = false;
			showProgress(false);
			// A failure with nothing loaded replaces the screen with the error layout; a failure
			// on a later page keeps the grid and shows a snackbar.
			if(currentPage == 0)
				showError(e.getLocalizedMessage());
			else
				showSnackbar(e.getLocalizedMessage(), -2);

			TimingTracker.getInstance().cancelTiming("PRODUCT FAMILY LIST");
		}

		@Override
		public void success(FamilyListResponse familyListResponse, Response response) {

			if (getActivity() == null) return;

			totalCount = familyListResponse.getTotalCount();
			// The page number comes from the server rather than a local counter.
			currentPage = familyListResponse.getCurrentPage();
			// Page 1 clears the list and the merge count, so a reload from the start replaces the
			// items instead of appending to them.
			if(currentPage == 1){
				products.clear();
				displayedCount = 0;
				AnalyticsTracker.trackProductImpression(getContext(),
						"PRODUCT FAMILY LIST",
						categoryTitle,
						String.valueOf(parentTaxonId),
						null);
			}

			//Set the footer flag
			if(familyListResponse.getNumOfPages()>currentPage){
				// Footer shown when pages remain, for example numOfPages 5 with currentPage 2;
				// onLoadMore and refresh both depend on this flag.
				adapter.setFooterShown(true);
			}else{
				adapter.setFooterShown(false);
			}

			products.addAll(familyListResponse.getProductFamilies());
			refreshAdapterItems();
			// refreshAdapterItems returns without notifying when the map is still empty, so this
			// call is what shows a newly added page in that case.
			adapter.notifyDataSetChanged();
			loading = false;
			showProgress(false);

			String category = AppUtils.toTitleCase(categoryTitle);
			String comparedPid = AppUtils.toTitleCase(categoryTitle);

			// Closes the timing started in onAttach; the failure path cancels it instead.
			TimingTracker.getInstance().endTiming("PRODUCT FAMILY LIST");

			ProfileEvent event = new ProfileEvent(category, comparedPid, EventKeys.PRODUCT_FAMILY_LIST);
			MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(event);

            //track category breadcrumb
            if (familyListResponse.getSeoMetaInfo() != null) {
                String category2 = "";
                String category3 = "";
                List<BreadCrumbInfo> breadCrumbInfoList = new ArrayList<BreadCrumbInfo>();
                breadCrumbInfoList = familyListResponse.getSeoMetaInfo().getBreadCrumbInfoList();
                int breadCrumbSize = breadCrumbInfoList.size();
                breadCrumbPath = "";
                // Builds "/A/B/C" and records the last two names. For [Home, Lighting, Lamps] the
                // path becomes "Home/Lighting/Lamps", category2 is "Lighting", category3 is
                // "Lamps" and the depth is "2". With a single entry, category2 stays "".
                for (int breadCrumbItemIndex = 0; breadCrumbItemIndex < breadCrumbSize; breadCrumbItemIndex++) {
                    breadCrumbPath = breadCrumbPath + "/" + breadCrumbInfoList.get(breadCrumbItemIndex).getName();
                    if (breadCrumbItemIndex == breadCrumbSize - 2) {
                        category2 = breadCrumbInfoList.get(breadCrumbItemIndex).getName();
                    }
                    if (breadCrumbItemIndex == breadCrumbSize - 1) {
                        category3 = breadCrumbInfoList.get(breadCrumbItemIndex).getName();
                    }
                }
                // Strips the leading slash; an empty breadcrumb list leaves the path as "".
                breadCrumbPath = breadCrumbPath.isEmpty() ? "" : breadCrumbPath.substring(1);
                int categoryDepth = breadCrumbInfoList.size() - 1;
                String subCatergory = Integer.toString(categoryDepth);
                // A new empty local list, not the products field, is what goes into the event.
                ArrayList<Object> products = new ArrayList<Object>();
                SearchEvent searchEvent = new SearchEvent(category2, category3, breadCrumbPath, subCatergory, products, "PRODUCT FAMILY LIST", categoryTitle);
                MainApplication.getInstance().getAnalyticsHelper().notifyProductListViewed(searchEvent);
            }

		}
	}

	public static ProductFamilyListFragment newInstance(String title, int taxonId, String permalink){
		Bundle args = new Bundle();
		args.putString("categoryTitle", title);
		args.putInt("parentTaxonId",taxonId);
        args.putString("permalink", permalink);
		ProductFamilyListFragment fragment = new ProductFamilyListFragment();
		fragment.setArguments(args);
		// The category title doubles as the screen name.
		fragment.setScreenName(title);
		return fragment;
	}

	private void registerConnectivityReceiver() {
		BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Reloads only when the broadcast is a connectivity change and AppUtils also
				// reports the network as available.
				if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && AppUtils.isNetworkAvailable()) {
					refresh();
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiverWithContext(getContext(), connectivityReceiver, intentFilter);
	}

    private void registerRefreshReceiver() {
        BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Guards the equals calls below against a broadcast with no action.
                if (intent.getAction() == null){
                    return;
                }

                // NETWORK_AVAILABLE triggers a reload, while REFRESH_LIST only redraws the rows
                // already held.
                if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")){
                    refresh();
                } else if(intent.getAction().equals("com.calvitra.intent.action.REFRESH_LIST")){
                    if(adapter != null){
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        intentFilter.addAction("com.calvitra.intent.action.REFRESH_LIST");

        registerReceiver(refreshReceiver, intentFilter);
    }

	@Override
	public void onLoadFailed(String url) {
		//Nothing to do.
	}

	@Override
	public void onItemsLoaded(HashMap filterResults) {

		if(getActivity() == null)
			return;

		// Keys that are already present are overwritten by the new results.
		productsMap.putAll(filterResults);
		refreshAdapterItems();
	}

	@Override
	protected void refresh() {
		// When currentPage is above 0, this requests the next page rather than page 1; with no
		// footer it does nothing.
		if(currentPage == 0 || adapter.isFooterShown())
			loadProductPage();
	}

	@Override
	public int getSpanCount() { return 2; }

	@Override
	protected void onLoadMore()
	{
		if(!loading && adapter.isFooterShown())
			loadProductPage();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		TimingTracker.getInstance().startTiming("PRODUCT FAMILY LIST");
        // The host activity must implement TaxonListener, or this cast throws ClassCastException.
        listener = (TaxonListener) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();
		if (bundle != null) {
			categoryTitle = bundle.getString("categoryTitle");
			parentTaxonId = bundle.getInt("parentTaxonId");
            permalink = bundle.getString("permalink");
		}

		// Created in onCreate rather than onViewCreated, so the list outlives view recreation and
		// stays the one the adapter holds.
		products = new ArrayList<>();
		AnalyticsTracker.trackScreenView("PRODUCT FAMILY LIST");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutRes.fragment_product_family_list, container, false);
	}

	@Override
	public void onDetach() {
		super.onDetach();
        listener = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		onBeforePause(getContext());
	}

	@Override
	public void onResume() {
		super.onResume();
		registerConnectivityReceiver();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)	{

		super.onViewCreated(view, savedInstanceState);

        // On view recreation the existing adapter and productsMap are kept, so loaded items are
        // not lost.
        if(adapter == null) {
			//Register the adapter
			setAdapter(new ProductFamilyAdapter(Glide.with(getActivity()), getActivity(), categoryTitle, products,listener));
			productsMap = new TreeMap();
		}else{
			setAdapter(adapter);
		}

		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				// The position one past the last item is the footer, which spans the full width.
				if(position == products.size()) return getSpanCount();

				// View type 1 spans both columns and type 0 spans one.
				switch(((IProduct) products.get(position)).getViewType()){
					case 1:
						return getSpanCount();
					case 0:
						return getSpanCount()/2;
					default:
						return -1;
				}
			}
		});

		// The refresh receiver is registered before the first load so that broadcasts arriving
		// during that load are handled.
		registerRefreshReceiver();
		loadProductPage();

        // Filter results arrive in onItemsLoaded and are merged as banners; no permalink
        // means no filter load.
        if (!TextUtils.isEmpty(permalink)) {
            // This fragment is the resolver's callbacks object, so its results come back through
            // onItemsLoaded or onLoadFailed.
            new PermalinkResolver(CalviTraApi.getInstance(getActivity().getApplicationContext()), this).resolve(permalink);
        }
    }
}
