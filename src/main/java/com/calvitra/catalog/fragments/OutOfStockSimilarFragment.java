/*
 * Shows the similar-products overlay for an out-of-stock product inside a child
 * ProductListFragment. newInstance stores the list type, product id, the main product's SKU and
 * name, the view type and an analytics label in the arguments bundle. onCreate reads them back and
 * logs an analytics event, and onViewCreated puts the child list into the
 * similar_products_container slot. The child is given this fragment as its host and context
 * listener, so item removals and dismissals come back here. Removals show a toast and are passed
 * on to the listener given to newInstance.
 */
package com.calvitra.catalog.fragments;

import app.res.ResourceIdsPrimary;
import app.res.LayoutRes;
import app.res.StringRes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;

import app.callbacks.ItemCountListener;
import app.fragments.BaseFragment;

public class OutOfStockSimilarFragment extends BaseFragment implements ItemCountListener, ProductListFragment.ProductContextListener {
	public static final String TAG = "i";

	private int productListType = 0;
	private String productId = null;
	/**
	 * Set through setListener and never placed in the arguments bundle, so only the instance made
	 * by newInstance carries it.
	 */
	private ItemCountListener listener = null;
	private String productName = null;
	private String productSku = null;

	public static OutOfStockSimilarFragment newInstance(int productListType,
														String productId,
														String mainProductSku,
														String mainProductName,
														int viewType,
														String analyticsLabel,
														ItemCountListener listener) {

		OutOfStockSimilarFragment fragment = new OutOfStockSimilarFragment();
		Bundle args = new Bundle();
		args.putInt("arg_product_list_type", productListType);
		args.putString("arg_product_id", productId);
		args.putString("main_product_sku", mainProductSku);
		args.putString("main_product_name", mainProductName);
		args.putInt("view_type", viewType);
		args.putString("analytics_label", analyticsLabel);
		fragment.setArguments(args);
		// The listener goes into a field, not the bundle, so it is not among the arguments that
		// onCreate reads.
		fragment.setListener(listener);
		return fragment;
	}

	public void setListener(ItemCountListener listener) {
		this.listener = listener;
	}

	private void showSimilarProductsOverlay() {

		ProductListFragment productListFragment = ProductListFragment.newInstance(productListType,
				String.valueOf(productId),
				null,
				"RELATED PRODUCTS OVERLAY",
				null,
				productName,
				getActivity().getString(StringRes.oos_email_default_fl),
				"out of stock similar products");

		// Host and context listener both point here, which routes onItemRemoved and
		// onContextDismissed from the child list to this fragment.
		productListFragment.setHostFragment(this);
		productListFragment.setContextDialog(this);
		// replace rather than add, so when the view is created again the old child list is swapped
		// out instead of stacked under a new one.
		getChildFragmentManager().beginTransaction().replace(ResourceIdsPrimary.similar_products_container,
				productListFragment,
				"com.calvitra.catalog.PRODUCT_PAGER").commit();
	}

	@Override
	protected void refresh() {

	}

	@Override
	public void onItemAdded(int productId) {

	}

	@Override
	public void onItemRemoved(int productId) {
		// Once the fragment is detached there is no context for the toast, so the removal is
		// neither shown nor forwarded.
		if (getActivity() == null) {
			return;
		}
		Toast toast = Toast.makeText(getContext(), StringRes.item_removed, Toast.LENGTH_SHORT);
		toast.show();

		listener.onItemRemoved(productId);
	}

	@Override
	public void onContextDismissed() {
		// Pops only when this overlay is the top entry under TAG, so a dismissal never pops a
		// fragment pushed above it.
		if (isTopFragment(getFragmentManager(), TAG)) {
			getFragmentManager().popBackStackImmediate();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced without a check, so the fragment must be created through
		// newInstance.
		productListType = getArguments().getInt("arg_product_list_type");
		productId = getArguments().getString("arg_product_id");
		productName = getArguments().getString("main_product_name");
		productSku = getArguments().getString("main_product_sku");

		BaseProductDetailsAnalyticsHelper.trackOOSSimilarProduct("PRODUCT DETAILS",
				getArguments().getInt("view_type"),
				getArguments().getString("analytics_label"),
				productSku);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutRes.fragment_oos_similar_products, container, false);
		view.findViewById(ResourceIdsPrimary.btn_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStackImmediate();
			}
		});
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		showSimilarProductsOverlay();
	}
}
