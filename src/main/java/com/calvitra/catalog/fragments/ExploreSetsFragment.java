/*
 * Shows a horizontal, paged list of product sets for the product id given to newInstance, fetching
 * six items per request from CalviTraApi. onCreateView resets the list state and asks for the
 * first page. The scroll listener asks for the next page when the end comes into view, and
 * ExploreSetsCallback appends the results, records the page the server reports and stops paging on
 * the last page. The loading flag is shared by loadNextPage, the callback and the scroll listener,
 * so this fragment has at most one request pending. The optional host fragment is told through
 * onItemAdded(2) or onItemRemoved(2) whether the section has products.
 */
package com.calvitra.catalog.fragments;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import app.analytics.AnalyticsTracker;
import app.analytics.TimingTracker;
import app.api.CalviTraApi;
import app.callbacks.ItemClickListener;
import app.callbacks.ItemCountListener;
import app.callbacks.ProductActionListener;
import app.catalog.ui.ProductAdapter2;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.api2.model2.Variant;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ExploreSetsFragment extends Fragment implements ProductActionListener, ProductContextDialog.ProductActionListener {

	private ItemCountListener hostListener;
	private ItemClickListener navigator;

	private RecyclerView recyclerView;
	private ProductAdapter2 adapter;
	/**
	 * Recreated in onCreateView and passed to the adapter; the callback clears or appends to it,
	 * then calls notifyDataSetChanged.
	 */
	private ArrayList products;
	private String productId;
	/**
	 * Page number last reported by the server; 0 means nothing is loaded yet, and each request
	 * asks for currentPage + 1.
	 */
	private int currentPage = 0;

	private LinearLayoutManager layoutManager;
	private View loadingView;
	/**
	 * Set in loadNextPage and cleared on both callback paths, so a scroll during a pending request
	 * starts no second one.
	 */
	private boolean loading = false;

	/**
	 * The id travels in the arguments bundle under "PRODUCT_ID", which onCreate reads back;
	 * without this method getArguments() is null and onCreate fails.
	 */
	public static ExploreSetsFragment newInstance(String productId) {
		ExploreSetsFragment fragment = new ExploreSetsFragment();

		Bundle args = new Bundle();
		args.putString("PRODUCT_ID", productId);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Optional, since the callbacks skip a null host, but a host that does not implement
	 * ItemCountListener throws ClassCastException here.
	 */
	public void setHostFragment(Fragment hostFragment) {
		this.hostListener = (ItemCountListener) hostFragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The activity must implement ItemClickListener or this cast throws; onProductAdded uses
		// it without a null check.
		this.navigator = (ItemClickListener) context;

		// Ended in onProductsLoaded or cancelled in failure.
		TimingTracker.getInstance().startTiming("EXPLORE SETS");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		productId = getArguments().getString("PRODUCT_ID");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(LayoutRes.fragment_explore_sets,
				container, false);

		loadingView = rootView.findViewById(ResourceIdsPrimary.main_progressbar);
		recyclerView = (RecyclerView) rootView.findViewById(ResourceIdsPrimary.product_list);

		layoutManager = new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false);

		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(scrollListener);

		// Reset on every view creation, so a recreated view starts again from page one with an
		// empty list.
		products = new ArrayList();
		currentPage = 0;
		loading = false;
		adapter = new ProductAdapter2(Glide.with(getActivity()),
				getActivity(), products, this);
		recyclerView.setAdapter(adapter);

		loadNextPage();

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		navigator = null;
	}

	private void loadNextPage() {
		if (loading)
			return;
		loading = true;

		setLoadingVisible(true);

		// setHasMore(true) is called only before the first page; afterwards only the callbacks
		// change it, to false on the last page or on failure.
		if (currentPage == 0) {
			adapter.setHasMore(true);
			adapter.notifyDataSetChanged();
		}

		CalviTraApi apiClient = CalviTraApi.getInstance(getActivity()
				.getApplicationContext());
		// Example: after page 2 loads, currentPage is 2 and this asks for page 3 with 6 items; the
		// callback keeps the requested number to tell the first page apart.
		apiClient.fetchProductSets(productId, currentPage + 1,
				6,
				new ExploreSetsCallback(currentPage + 1));
	}

	/**
	 * Registers this fragment as the dialog's listener, so the dialog's action comes back through
	 * onProductAction.
	 */
	private void showContextDialog(Product product) {
		ProductContextDialog contextDialog = ProductContextDialog.newInstance(product);
		contextDialog.setListener(ExploreSetsFragment.this);
		contextDialog.show(getActivity().getSupportFragmentManager(),
				"com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
	}

	private void openProductDetails(Product product, boolean notifyClick) {
		ProductDetailsActivity.startById(
				getActivity(), product.getProductId(), product.getId(), product.getSku(),
				getString(StringRes.explore_sets_label), notifyClick);
	}

	/**
	 * Forwards the product ids and SKU with the explore-sets label to the activity's
	 * ItemClickListener, then logs the same event as onProductRemoved.
	 */
	@Override
	public void onProductAdded(Product product) {
		navigator.onItemClicked(product.getProductId(), product.getId(), product.getSku(),
				getString(StringRes.explore_sets_label));

		AnalyticsTracker.trackButtonClick(
				"PRODUCT DETAILS",
				"Click Explore Sets",
				product.getName());
	}

	@Override
	public void onProductRemoved(Product product) {
		showContextDialog(product);

		AnalyticsTracker.trackButtonClick(
				"PRODUCT DETAILS",
				"Click Explore Sets",
				product.getName());
	}

	/**
	 * Called back from ProductContextDialog; opens the details screen with notifyClick true.
	 */
	@Override
	public void onProductAction(Product product) {
		openProductDetails(product, true);
	}

	@Override
	public void onVariantChanged(Variant selectedVariant) {
	}

	private void setLoadingVisible(boolean visible) {
		if (visible)
			loadingView.setVisibility(View.VISIBLE);
		else
			loadingView.setVisibility(View.GONE);
	}

	private class ExploreSetsCallback implements Callback {

		/**
		 * The page this callback's request asked for, not the one the server returns.
		 */
		private int page;

		public ExploreSetsCallback(int page) {
			this.page = page;
		}

		@Override
		public void success(Object productsResponse,
				Response response) {
			onProductsLoaded((ProductListResponse) productsResponse, response);
		}

		@Override
		public void failure(RetrofitError error) {
			// The fragment may have left its activity before the response; without this check the
			// view and host updates would run anyway.
			if (getActivity() == null)
				return;

			TimingTracker.getInstance().cancelTiming("EXPLORE SETS");

			// With nothing shown the host removes section 2; earlier pages stay visible and paging
			// stops through setHasMore(false).
			if (products.size() == 0 && hostListener != null)
				hostListener.onItemRemoved(2);

			setLoadingVisible(false);
			loading = false;

			adapter.setHasMore(false);
			adapter.notifyDataSetChanged();
		}

		public void onProductsLoaded(ProductListResponse productsResponse,
				Response response) {

			if (getActivity() == null)
				return;

			setLoadingVisible(false);
			loading = false;

			// Page 1 replaces the list instead of appending, so refetching the first page does not
			// duplicate items.
			if (page == 1)
				products.clear();
			products.addAll(productsResponse.getProducts());

			if (products.size() == 0) {
				if (hostListener != null)
					hostListener
							.onItemRemoved(2);
			} else {
				currentPage = productsResponse.getCurrentPage();

				// Example: with getPages() at 3, the response for page 3 sets currentPage to 3, so
				// the adapter is told there is no more.
				if (currentPage == productsResponse.getPages()) {
					adapter.setHasMore(false);
				}

				adapter.notifyDataSetChanged();

				if (hostListener != null)
					hostListener.onItemAdded(2);
			}

			// Reached on every successful response while attached, including empty ones.
			TimingTracker.getInstance().endTiming("EXPLORE SETS");
		}
	}

	/**
	 * Built with the fragment but added in onCreateView, after layoutManager, which it reads, has
	 * been set.
	 */
	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

		int firstVisibleItemPosition;
		int lastVisibleItemPosition;
		int totalItemCount;

		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			super.onScrollStateChanged(recyclerView, newState);

			// firstVisibleItemPosition holds the laid-out child count and lastVisibleItemPosition
			// the first visible position; with 10 items, first visible 7 and 3 children, 3 + 7 >=
			// 10 loads. This runs only when the scroll state changes.
			firstVisibleItemPosition = layoutManager.getChildCount();
			totalItemCount = layoutManager.getItemCount();
			lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

			// Request the next page once the end of the list is in view
			if (!loading
					&& adapter.hasMore()
					&& firstVisibleItemPosition
							+ lastVisibleItemPosition >= totalItemCount) {
				// loadNextPage checks loading again, so repeated state changes cannot double the
				// request.
				loadNextPage();
			}

		}

	};
}
