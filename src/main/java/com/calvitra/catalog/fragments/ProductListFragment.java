/*
 * Shows one horizontal, paged product list whose data source is picked by viewType, fetching six
 * products per request and appending each page. onCreate reads the arguments written by
 * newInstance and creates the product list; onCreateView binds the views, builds the adapter and
 * requests the first page. Scrolling right near the end requests the next page while totalPages
 * exceeds currentPage. ProductListCallback appends results, records page numbers and total count,
 * and tells the optional ItemCountListener to remove this viewType when a response has no products
 * or a request fails with nothing loaded. Plain clicks go to the host activity, long clicks open
 * ProductContextDialog.
 */
package com.calvitra.catalog.fragments;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import app.analytics.AnalyticsTracker;
import app.analytics.TimingTracker;
import app.callbacks.ItemClickListener;
import app.callbacks.ItemCountListener;
import callbacks.ProductPreviewAdapter;
import app.catalog.ui.ProductListAdapter;

import com.bumptech.glide.Glide;

import app.util.FontLoader;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.views.UnderlineTextView;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductListFragment extends Fragment implements
		ProductListAdapter.ProductListListener, ProductContextDialog.ProductActionListener {

	/**
	 * Told just before a plain click navigates through the host activity.
	 */
	public static interface ProductContextListener {
		public void onContextDismissed();
	}

	/**
	 * The attaching activity must implement ItemClickListener, which plain clicks use without a
	 * null check.
	 */
	private ItemClickListener host;
	/**
	 * Optional host fragment; the callbacks check it for null.
	 */
	private ItemCountListener listener;
	/**
	 * The fragment given to setContextDialog, cast to ProductContextListener; optional and checked
	 * before use.
	 */
	private ProductContextListener contextDialog;

	private ArrayList products;
	private ProductListAdapter adapter;

	private RecyclerView recyclerView = null;
	private View rootView;
	private ProgressBar progressBar;

	/**
	 * Chooses the data source in onCreate and is the id reported to the ItemCountListener.
	 */
	private int viewType;
	private String productId;
	private String taxonPermalink;

	private int currentPage = 0;
	/**
	 * Stays 0 until a non-empty response, so the scroll listener cannot request more before the
	 * first page arrives.
	 */
	private int totalPages = 0;

	private UnderlineTextView titleView = null;

	private String screenName = null;
	private String title = null;
	private String categoryTitle = null;
	private String analyticsCategory = null;
	private String mainProductName = null;
	/**
	 * When null, loadProducts sends no request.
	 */
	private ProductPreviewAdapter productRepository = null;

	/**
	 * Keeps scrolling from requesting another page while one is still
	 * pending.
	 */
	private boolean loadingMore = false;

	public ProductListFragment() {

	}

	public void setHostFragment(Fragment host) {
		this.listener = (ItemCountListener) host;
	}

	public void setContextDialog(Fragment dialog) {
		this.contextDialog = (ProductContextListener) dialog;
	}

	/**
	 * screenName is read here as well as in onCreate because onAttach runs first and trackScreen
	 * needs it.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.host = (ItemClickListener) context;

		screenName = getArguments()
				.getString("screen_name");
		trackScreen("screen_track_start");
	}

	/**
	 * Every value goes into the arguments bundle so it survives recreation; taxonPermalink is
	 * stored under "primary_taxon_permalink".
	 */
	public static ProductListFragment newInstance(int viewType,
			String productId, String taxonPermalink, String screenName,
			String title, String mainProductName, String categoryTitle,
			String analyticsCategory) {
		ProductListFragment f = new ProductListFragment();

		Bundle args = new Bundle();

		args.putInt("view_type", viewType);
		args.putString("screen_name", screenName);
		args.putString("product_id", productId);
		args.putString("main_product_name",
				mainProductName);
		args.putString("title", title);
		args.putString("category_title", categoryTitle);
		args.putString("primary_taxon_permalink", taxonPermalink);
		args.putString("analytics_category", analyticsCategory);

		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();

		screenName = arguments.getString("screen_name");
		productId = arguments.getString("product_id");
		viewType = arguments.getInt("view_type");
		title = arguments.getString("title");
		categoryTitle = arguments
				.getString("category_title");
		taxonPermalink = arguments
				.getString("primary_taxon_permalink");
		analyticsCategory = arguments
				.getString("analytics_category");
		mainProductName = arguments
				.getString("main_product_name");

		// Created once per fragment instance; onCreateView does not clear it, so a recreated view
		// reuses loaded items and asks for the page after currentPage.
		products = new ArrayList();

		productRepository = FontLoader.forViewType(viewType);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		this.rootView = inflater.inflate(LayoutRes.list_item_product_list,
				container, false);

		titleView = (UnderlineTextView) rootView
				.findViewById(ResourceIdsPrimary.product_list_title);
		recyclerView = (RecyclerView) rootView
				.findViewById(ResourceIdsPrimary.recycler_product_list);
		progressBar = (ProgressBar) rootView
				.findViewById(ResourceIdsPrimary.main_progressbar);

		updateTitle();
		setupRecyclerView();
		// Must follow setupRecyclerView, which creates the adapter that the load callback
		// notifies.
		loadProducts();

		return rootView;
	}

	private void loadProducts() {

		// The progress bar appears only for an empty list, so later pages load without covering
		// the shown items.
		if (products.size() == 0)
			setProgressVisible(true);

		if (productRepository != null) {
			// Asks for page currentPage + 1 with 6 items; after page 1 of 3, this asks for page 2.
			productRepository.fetchProductList(
					getActivity(), productId, taxonPermalink,
					currentPage + 1, 6, "",
					new ProductListCallback());
		}
	}

	private void setupRecyclerView() {
		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
						.getLayoutManager();
				// Loading starts within 2 items of the end. For example, with getItemCount() at 10, it
				// starts once findLastVisibleItemPosition() is above 8.
				int reservePosition = 2;
				boolean scrolledTillPenultimate = layoutManager
						.getItemCount()
						- layoutManager.findLastVisibleItemPosition() < reservePosition;

				// dx > 0 limits this to scrolling right. Example: with currentPage 3 and
				// totalPages 3 no page is asked for. loadingMore is set before the request and
				// cleared by the callback.
				if (dx > 0 && !loadingMore && totalPages > currentPage
						&& scrolledTillPenultimate) {
					loadingMore = true;
					loadProducts();
				}
			}
		});

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.HORIZONTAL, false));

		adapter = new ProductListAdapter(Glide.with(
				getActivity()), getActivity(), products, this);
		recyclerView.setAdapter(adapter);
	}

	private void updateTitle() {
		if (title != null) {
			titleView.setTitle(title);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onProductLongClick(Product product) {
		showContextDialog(product);
	}

	private void showContextDialog(Product product) {
		ProductContextDialog contextDialog = ProductContextDialog.newInstance(product);
		contextDialog.setListener(ProductListFragment.this);
		// Shown on the manager holding this fragment, with the same tag ExploreSetsFragment uses.
		contextDialog.show(getFragmentManager(),
				"com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG");
	}

	@Override
	public void onProductClick(Product product) {
		// Plain clicks go through the host; context dialog actions arrive at onProductAction with
		// notifyClick set.
		openProduct(product, false);
	}

	@Override
	public void onProductAction(Product product) {
		openProduct(product, true);
	}

	/**
	 * With notifyClick the details activity starts directly; otherwise the context listener is
	 * told first and the host activity navigates. Both paths log "click_" plus the product name
	 * under analyticsCategory.
	 */
	private void openProduct(Product product, boolean notifyClick) {
		if (notifyClick) {
			ProductDetailsActivity.startById(
					getActivity(), product.getProductId(), product.getId(), product.getSku(),
					categoryTitle, notifyClick);
		} else {
			if (contextDialog != null) {
				contextDialog.onContextDismissed();
			}
			host.onItemClicked(product.getProductId(), product.getId(),
					product.getSku(), categoryTitle);
		}
		AnalyticsTracker.trackScreenEvent(
				"PRODUCT DETAILS",
				analyticsCategory,
				"click_".concat(product.getName()), mainProductName);
	}

	private void setProgressVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;

		progressBar.setVisibility(visibility);
	}

	/**
	 * Does nothing without a screen name; strings other than the two cases are ignored.
	 */
	private void trackScreen(String event) {
		if (screenName == null)
			return;

		switch (event) {
			case "screen_track_start": {
				TimingTracker.getInstance().startTiming(screenName);
				break;
			}
			case "screen_track_end": {
				TimingTracker.getInstance().endTiming(screenName);
			}
		}
	}

	private class ProductListCallback implements Callback {

		@Override
		public void success(Object productsResponse,
				Response response) {
			onProductsLoaded((ProductListResponse) productsResponse, response);
		}

		@Override
		public void failure(RetrofitError error) {
			if (getActivity() == null)
				return;

			trackScreen("screen_track_end");
			setProgressVisible(false);

			// With nothing loaded the section is removed and loadingMore is left as is; otherwise
			// loadingMore is cleared so a later scroll can retry.
			if (products.size() == 0 && listener != null)
				listener.onItemRemoved(viewType);
			else
				loadingMore = false;
		}

		public void onProductsLoaded(ProductListResponse productsResponse,
				Response response) {
			// Cleared before the detach check so a late response never leaves paging blocked.
			loadingMore = false;

			if (getActivity() == null)
				return;

			setProgressVisible(false);

			// A null or empty page removes the section, even when earlier pages already filled the
			// list.
			if ((productsResponse.getProducts() != null)
					&& (productsResponse.getProducts().size() > 0)) {

				products.addAll(productsResponse.getProducts());
				// Page numbers come from the server, and the adapter gets the overall total count
				// rather than the loaded size.
				currentPage = productsResponse.getCurrentPage();
				totalPages = productsResponse.getPages();
				adapter.setTotalCount(productsResponse.getTotalCount());

				adapter.notifyDataSetChanged();
			} else {
				if (listener != null)
					listener.onItemRemoved(viewType);
			}

			// Runs after every page, not only the first.
			trackScreen("screen_track_end");
		}

	}
}
