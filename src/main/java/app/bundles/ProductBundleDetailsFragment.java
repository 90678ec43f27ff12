/*
 * Shows one product inside a bundle. It loads the product through a presenter, then renders the
 * title, image slideshow, dimension images, variant options, description and a price compared
 * against the bundle's discounted price. Creation arguments are read in onCreate, views are bound
 * in onCreateView, and onViewCreated starts the first load; the presenter answers through
 * onProductLoaded or showLoadError. The selected variant is shared state: it is picked from the
 * loaded data by variantId, replaced when the child options fragment reports a selection, and read
 * by every render step, the action button and analytics. Network broadcasts trigger a reload
 * through refresh.
 */
package app.bundles;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import analytics.ProductInfo;
import analytics.ProductViewed;
import analytics.PurchaseEvent;

import app.catalog.ui.ImageSlidePagerAdapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.ProductImageZoomActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.analytics.analyticshelper.ProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.ProductImageZoomData;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductDetailResponse;
import com.calvitra.catalog.data.taxon.ProductProperty;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.exceptions.OptionException;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.PagerWrapper;

import app.api.CalviTraApi;
import app.analytics.AppUtils;
import app.analytics.SingletonRegistry;
import app.callbacks.ListUpdateListener;
import app.callbacks.VariantView;
import app.fragments.BaseFragment;
import app.fragments.ProductDetailsFragment3;
import app.fragments.VariantOptionsFragment;

import contracts.ProductBundleView;
import presenters.ProductBundlePresenter;
import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProductBundleDetailsFragment extends BaseFragment implements
		ProductBundleView, View.OnClickListener,
		ListUpdateListener, VariantOptionsFragment.OptionSelectionListener {
	public static final String TAG = "i4.a";

	/**
	 * Argument keys are written by newInstance and read back in onCreate, so both sides must use
	 * these same constants.
	 */
	private static final String ARG_PRODUCT_ID = "product_id";
	private static final String ARG_VARIANT_ID = "variant_id";
	private static final String ARG_DISCOUNTED_PRICE = "bundle_discounted_price";
	private static final String ARG_DISPLAY_DISCOUNTED_PRICE = "bundle_display_discounted_price";

	private String productId;
	/**
	 * Variant to show after the next load. It starts from the arguments and is overwritten by
	 * onVariantSelected, so a refresh keeps the latest choice.
	 */
	private int variantId;
	/**
	 * The numeric bundle price drives the comparison in showPrice and the difference in onClick;
	 * the display string below it is shown verbatim inside the price format.
	 */
	private double bundleDiscountedPrice;
	private String bundleDisplayDiscountedPrice;

	/**
	 * Both stay null until onProductLoaded runs; the render methods and onClick read them
	 * directly, so they rely on a completed load.
	 */
	private ProductDetailResponse.Data productData;
	private Variant selectedVariant;

	private PagerWrapper slideshowPager;
	private PagerWrapper dimensionPager;
	private TextView originalPriceView;
	private TextView discountedPriceView;
	private FontedButton actionButton;
	private View rootView;

	private ImageSlidePagerAdapter slideshowAdapter;
	private ImageSlidePagerAdapter dimensionAdapter;

	private ProductBundlePresenter presenter;
	/**
	 * Host activity, cast in onAttach; it receives the notify-me request for variants that are out
	 * of stock and not on pre-order.
	 */
	private VariantView listener;

	/**
	 * Resets the error UI and shows progress before the request; only onProductLoaded or
	 * showLoadError turns the spinner off again.
	 */
	private void loadProduct() {
		hideErrorLayout();
		dismissSnackbar();
		showProgress(true);
		presenter.fetchProduct(productId);
	}

	public ProductBundleDetailsFragment() {
	}

	/**
	 * Packs all four values into the arguments bundle so they survive fragment recreation, where
	 * the no-argument constructor is used and onCreate reads them back.
	 */
	public static ProductBundleDetailsFragment newInstance(String productId, int variantId,
                                                           double discountedPrice, String displayDiscountedPrice) {
		ProductBundleDetailsFragment fragment = new ProductBundleDetailsFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PRODUCT_ID, productId);
		args.putInt(ARG_VARIANT_ID, variantId);
		args.putDouble(ARG_DISCOUNTED_PRICE, discountedPrice);
		args.putString(ARG_DISPLAY_DISCOUNTED_PRICE, displayDiscountedPrice);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Uses the same stock and pre-order test as onClick, so the label matches the branch a click
	 * takes: notify me only when the variant is neither in stock nor on pre-order.
	 */
	private void updateActionButton() {
		if (!selectedVariant.isInStock()  &&  !selectedVariant.isPreOrderStatus() ) {
			actionButton.setText(getString(StringRes.notify_me));
		} else {
			actionButton.setText(getString(StringRes.add_to_bag));
		}
	}

	private String getScreenName() {
		return "PRODUCT BUNDLE DETAILS";
	}

	/**
	 * Hides the dimension pager when the variant has no dimension images (null or empty);
	 * otherwise loads them, resets to the first page and sizes the pager to their count.
	 */
	private void showDimensionImages() {
		List<Image> images = selectedVariant.getProductDimensionImages();
		if (images == null || images.isEmpty()) {
			dimensionPager.setVisibility(View.GONE);
			return;
		}
		dimensionAdapter.replaceImages(images);
		dimensionPager.updateIndicatorVisibility();
		dimensionPager.setViewPagerState(0);
		dimensionPager.setVisibility(View.VISIBLE);
		sizePager(images, dimensionPager);
	}

	/**
	 * Rebuilds the description child fragment for the current variant. Replace swaps out any
	 * earlier instance in the container, and commitAllowingStateLoss lets this run after the host
	 * has saved its state, though that transaction is then not restored.
	 */
	private void showDescription() {
		ProductDetailsFragment3 f = ProductDetailsFragment3.newInstance(
				productData.getDescription(),
				productData.getProductAndVariantProperties(selectedVariant),
				productData.getProductInfoSlugs(),
				selectedVariant.getSku());
		getChildFragmentManager().beginTransaction()
				.replace(ResourceIdsPrimary.description_container, f, ProductDetailsFragment3.TAG)
				.commitAllowingStateLoss();
	}

	/**
	 * Picks one of two layouts by comparing the variant's full price with the bundle price.
	 * Example: 1000 against 800 compares greater, so the struck-through original and the bundle's
	 * display price both show; 800 against 800 hides the original and shows the variant's own
	 * display discounted price.
	 */
	private void showPrice() {
		String originalPriceString = getString(StringRes.price_format, selectedVariant.getDisplayPrice());
		SpannableString spannable = new SpannableString(originalPriceString);
		// The strike runs from offset 4 to the end, leaving the first four characters of the
		// formatted price unstruck; setSpan rejects the range if the string is shorter than four
		// characters.
		spannable.setSpan(new StrikethroughSpan(), 4, spannable.length(), 33);

		if (Double.compare(selectedVariant.getPrice(), this.bundleDiscountedPrice) > 0) {
			originalPriceView.setText(spannable);
			discountedPriceView.setText(getString(StringRes.price_format, this.bundleDisplayDiscountedPrice));
			originalPriceView.setVisibility(View.VISIBLE);
		} else {
			originalPriceView.setVisibility(View.GONE);
			String discountedPriceString = getString(StringRes.price_format, selectedVariant.getDisplayDiscountedPrice());
			discountedPriceView.setText(discountedPriceString);
		}
	}

	private void showTitle() {
		TextView title = (TextView) rootView.findViewById(ResourceIdsPrimary.product_name);
		String text;
		// Prefers the detailed display name and falls back to the plain name when it is null or
		// empty.
		if (productData.getDisplayDetailedName() == null || productData.getDisplayDetailedName().isEmpty()) {
			text = productData.getName();
		} else {
			text = productData.getDisplayDetailedName();
		}
		title.setText(text);
	}

	/**
	 * Product-level images come first and the variant's follow, so page 0 is the first product
	 * image; the pager is sized to the combined count before the adapter gets the list.
	 */
	private void showSlideshow() {
		List<Image> slideImages = new ArrayList();
		slideImages.addAll(productData.getSlideImages());
		slideImages.addAll(selectedVariant.getSlideImages());
		sizePager(slideImages, slideshowPager);
		slideshowAdapter.replaceImages(slideImages);
		slideshowPager.updateIndicatorVisibility();
		slideshowPager.setViewPagerState(0);
	}

	/**
	 * Gives the options fragment the current variant with all option types and variants. The casts
	 * require the data getters to return ArrayList instances. Selections come back through
	 * onVariantSelected and onOptionError.
	 */
	private void showOptions() {
		VariantOptionsFragment f = VariantOptionsFragment.newInstance(selectedVariant,
				(ArrayList) productData.getOptionTypes(), (ArrayList) productData.getVariants());
		f.setSelectionListener(this);
		getChildFragmentManager().beginTransaction()
				.replace(ResourceIdsPrimary.options_container, f, VariantOptionsFragment.TAG)
				.commitAllowingStateLoss();
	}

	/**
	 * Runs on each onResume. A connectivity change reloads only when AppUtils reports a network,
	 * so losing the connection triggers nothing here.
	 */
	private void registerConnectivityReceiver() {
		BroadcastReceiver connectivityReceiver  = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
					if (AppUtils.isNetworkAvailable()) {
						ProductBundleDetailsFragment.this.refresh();
					}
			}
		};
		IntentFilter intent = new IntentFilter();
		intent.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		registerReceiverWithContext(getContext(), connectivityReceiver,
				intent);
	}

	/**
	 * Registered once in onCreate; any broadcast of the app's network-available action reloads the
	 * product.
	 */
	private void registerNetworkReceiver() {
		BroadcastReceiver networkReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				if ("com.calvitra.intent.action.NETWORK_AVAILABLE".equals(intent.getAction()))
					refresh();
			}
		};
		IntentFilter intent = new IntentFilter();
		intent.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
		registerReceiver(networkReceiver, intent);
	}

	/**
	 * The height comes from AppUtils.getItemHeight, using the image count and whether any image
	 * carries a description; the width fills the parent.
	 */
	private void sizePager(List<Image> images, PagerWrapper pager) {
		int height = AppUtils.getItemHeight(
				getContext(),
				images.size(),
				AppUtils.hasImageDescriptions(images));
		ViewGroup.LayoutParams params = pager.getLayoutParams();
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = height;
		pager.setLayoutParams(params);
	}

	/**
	 * Redraws only the parts that depend on the selected variant; the title and the options
	 * fragment are not redrawn.
	 */
	private void renderAll() {
		showSlideshow();
		showDimensionImages();
		showPrice();
		updateActionButton();
		showDescription();
	}

	@Override
	public void onOptionError(OptionException ex) {
		// Appends the current SKU to the option error message so the recorded exception identifies
		// the variant.
		FirebaseCrashlytics.getInstance().recordException(
				new Exception(ex.getMessage() + selectedVariant.getSku()));
		showError(getResources().getString(StringRes.option_error));
	}

	@Override
	public void onListEnd() {
	}

	@Override
	public void onItemsAppended(ArrayList images, int position, String pageType, String sku) {
	}

	@Override
	public void showLoadError(String text) {
		// The presenter may answer after the fragment has detached; with no activity there is
		// nothing to update.
		if (getActivity() == null) {
			return;
		}
		showProgress(false);
		showError(text);
	}

	@Override
	public void onVariantSelected(Variant v, String text) {
		// variantId is kept in step with selectedVariant so a later reload selects the same
		// variant again.
		selectedVariant = v;
		variantId = v.getId();
		BaseProductDetailsAnalyticsHelper.trackVariantSelected("PRODUCT BUNDLE DETAILS",
				text, v.getSku(), ProductDetailsAnalyticsHelper.PAGE_TYPE_PRODUCT_BUNDLES);
		renderAll();
	}

	@Override
	protected void refresh() {
		loadProduct();
	}

	/**
	 * Called back by the image adapters, which received this fragment as their listener in
	 * onCreate.
	 */
	@Override
	public void onItemsReplaced(ArrayList images, int imagePosition,
	                            String referrer, String pageType, String sectionTag) {
		// Slideshow analytics fire only when a page type is given; the zoom screen opens either
		// way, with one entry holding all images and the chosen position.
		if (!TextUtils.isEmpty(pageType)) {
			BaseProductDetailsAnalyticsHelper.trackProductSlideshow("PRODUCT BUNDLE DETAILS",
					pageType, imagePosition, selectedVariant.getSku(), "product bundles");
		}
		ArrayList<ProductImageZoomData> imageDataList = new ArrayList<>();
		imageDataList.add(
				new ProductImageZoomData(productData.getName(), imagePosition, images,
						productData.getPrimaryTaxon(), selectedVariant.getSku()));
		ProductImageZoomActivity.start(getActivity(), productData.getName(),
				imageDataList, pageType, "product bundles");
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement VariantView; otherwise this cast throws
		// ClassCastException during attach.
		listener = (VariantView) context;
	}

	@Override
	public void onClick(View view) {
		// Only the action button uses this listener. A variant that is neither in stock nor on
		// pre-order is handed to the host as a notify-me request, and nothing is added.
		if (!selectedVariant.isInStock() && !selectedVariant.isPreOrderStatus()) {
			listener.onVariantChosen(selectedVariant, "product bundles");
			BaseProductDetailsAnalyticsHelper.trackOOSNotifyMeClicked(
					"PRODUCT BUNDLE DETAILS", selectedVariant.getSku(), "product bundles");
			return;
		}

		// The bundle difference is cut to an int, dropping any fraction: a discounted price of
		// 999.5 against a bundle price of 800 gives 199.
		int bundleDiff = (int) (selectedVariant.getDiscountedPrice() - bundleDiscountedPrice);
		SingletonRegistry.BundleInfo bundleInfo = new SingletonRegistry.BundleInfo(
				selectedVariant.getId(),
				selectedVariant.getSku(),
				bundleDiff,
				selectedVariant.getName());
		// Posted before the try block, so a failure here is not covered by the catch below.
		SingletonRegistry.getRegistry().post(bundleInfo);

		ArrayList<ProductInfo> products = new ArrayList<>();
		products.add(new ProductInfo(selectedVariant.getSku(), selectedVariant.getName(),
				selectedVariant.getCategory(), selectedVariant.getSubCategory(),
				selectedVariant.getModel()));

		// Analytics failures are caught and logged so they do not abort the click; the event
		// carries a quantity of 1.
		try {
			double discountPercentage = selectedVariant.getDiscountPercentage();
			PurchaseEvent event = new PurchaseEvent(
					selectedVariant.getSku(), selectedVariant.getName(),
					selectedVariant.getCategory(), selectedVariant.getSubCategory(),
					selectedVariant.getModel(), 1, null, "PRODUCT BUNDLE DETAILS",
					products, selectedVariant.getPrice(), selectedVariant.getDiscountedPrice(),
					discountPercentage);
			MainApplication.getInstance().getAnalyticsHelper().notifyAddedToCart(event);
		} catch (Exception ex) {
			Logger.error("ul_analytics", 
					"Failed to send event to analytics, Error:" + ex.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments must have been set through newInstance; otherwise getArguments returns null
		// and these reads throw.
		this.productId = getArguments().getString(ARG_PRODUCT_ID);
		this.variantId = getArguments().getInt(ARG_VARIANT_ID);
		this.bundleDiscountedPrice = getArguments().getDouble(ARG_DISCOUNTED_PRICE);
		this.bundleDisplayDiscountedPrice = getArguments().getString(ARG_DISPLAY_DISCOUNTED_PRICE);
		CalviTraApi api = CalviTraApi.getInstance(getContext().getApplicationContext());
		this.presenter = new ProductBundlePresenter(this, api);
		// The adapters must exist before onCreateView attaches them to the pagers. They start
		// empty and are filled by showSlideshow and showDimensionImages.
		this.slideshowAdapter = new ImageSlidePagerAdapter(Glide.with(getActivity()),
				getContext(), new ArrayList<Image>(), "slideshow_image", this);
		this.dimensionAdapter = new ImageSlidePagerAdapter(Glide.with(getActivity()),
				getContext(), new ArrayList<Image>(), "dimension_image", this);
		registerNetworkReceiver();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View root = inflater.inflate(LayoutRes.fr_product_bundle_details, container, false);
		slideshowPager = (PagerWrapper) root.findViewById(ResourceIdsPrimary.pr_slideshow);
		slideshowPager.setAdapter(slideshowAdapter);
		dimensionPager = (PagerWrapper) root.findViewById(ResourceIdsPrimary.pr_dimension);
		dimensionPager.setAdapter(dimensionAdapter);
		originalPriceView = (TextView) root.findViewById(ResourceIdsPrimary.selected_price);
		discountedPriceView = (TextView) root.findViewById(ResourceIdsPrimary.discounted_price);
		actionButton = (FontedButton) root.findViewById(ResourceIdsPrimary.shopping_bag_button);
		actionButton.setOnClickListener(this);
		// Kept for later lookups by showTitle and onProductLoaded.
		rootView = root;
		return root;
	}

	@Override
	public void onImageSelected(Image img) {
	}

	@Override
	public void onPause() {
		super.onPause();
		onBeforePause(getContext());
	}

	@Override
	public void onProductLoaded(ProductDetailResponse.Data data) {
		// Ignores results that arrive after the fragment has detached.
		if (getActivity() == null) {
			return;
		}
		int warrantyMonths = 0;
		this.productData = data;
		// Picks the variant from the arguments on the first load, or the last selected one after a
		// refresh.
		selectedVariant = productData.getVariantById(variantId);
		showTitle();
		showSlideshow();
		showOptions();
		showDimensionImages();
		showDescription();
		showPrice();
		updateActionButton();
		showProgress(false);
		// The details container becomes visible only once data has loaded.
		rootView.findViewById(ResourceIdsPrimary.product_details_container).setVisibility(View.VISIBLE);
		rootView.findViewById(ResourceIdsPrimary.product_details_container)
				.setBackgroundColor(getResources().getColor(ColorRes.details_background));
		String finish = "", material = "";
		// Scans the product properties for material and warranty. The last matching entry wins,
		// and missing ones leave "" and 0. A non-numeric warranty value makes parseInt throw
		// NumberFormatException.
		for (ProductProperty prop : data.getProductProperties()) {
			if (prop.getName().equals("material")) {
				material = prop.getValue();
			}
			if (prop.getName().equals("warranty_in_months")) {
				warrantyMonths = Integer.parseInt(prop.getValue());
			}
		}
		// The finish comes from the variant's option value whose type presentation is "Finish"; it
		// stays empty when no option matches.
		for (int i = 0; i < selectedVariant.getOptionValues().size(); i++) {
			if (selectedVariant.getOptionValues().get(i)
					.getOptionTypePresentation().equals("Finish")) {
				finish = selectedVariant.getOptionValues().get(i).getPresentation();
			}
		}
		String screenName = getScreenName();
		selectedVariant.getName();
		String category = selectedVariant.getCategory();
		// The viewed event is sent on every successful load, including reloads triggered by
		// refresh or by network broadcasts.
		ProductViewed viewedEvent = new ProductViewed(selectedVariant.getSku(),
				selectedVariant.getName(), selectedVariant.getCategory(),
				selectedVariant.getSubCategory(), selectedVariant.getModel(),
				selectedVariant.getPrice(), selectedVariant.getDiscountedPrice(),
				selectedVariant.getDiscountPercentage(), material, finish,
				selectedVariant.getAvailability(), warrantyMonths, screenName, category);
		MainApplication.getInstance().getAnalyticsHelper().notifyProductViewed(viewedEvent);
	}

	@Override
	public void onResume() {
		super.onResume();
        registerConnectivityReceiver();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load starts only once the view exists, because the render methods write into
		// views bound in onCreateView.
		loadProduct();
	}
}
