/*
 * Shows one product's detail screen. It starts from either full product data or a lighter
 * instant-load preview passed in the arguments, and binds the chosen variant's title, images,
 * price, stock, delivery, wishlist and payment-offer views, plus child fragments for options,
 * video, bundles and set parts. bindProductDetails runs once full data exists, either from
 * onViewCreated or later from showProductDetails, and calls bindVariant. bindVariant runs again
 * when the option picker reports a variant or a pincode-change broadcast arrives. The fields
 * productData, selectedVariant and variantId are shared by all of these paths, and click handlers
 * and analytics read selectedVariant after bindVariant has set it. Out-of-stock variants schedule
 * a similar-products overlay through a Handler; it is cancelled when the view or fragment goes
 * away and deferred while the fragment is not resumed.
 */
package app.fragments;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.razorpay.affordability.Widget;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.analytics.analyticshelper.ProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.ProductInstantLoadInfo;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.search.OptionValue;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductDetailResponse;
import com.calvitra.catalog.data.taxon.ProductProperty;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.exceptions.OptionException;
import com.calvitra.catalog.fragments.OutOfStockSimilarFragment;
import com.calvitra.catalog.storytellings.StoryTelling;
import com.calvitra.catalog.storytellings.StoryTellingResponse;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.PagerWrapper;
import com.calvitra.catalog.views.WishListView;

import app.res.AnimRes;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.RazorpayOffersLoader;
import app.analytics.SingletonRegistry;
import app.api.CalviTraApi;
import app.bundles.BundleDialogFragment;
import app.bundles.BundleListFragment;
import app.callbacks.ListUpdateListener;
import app.catalog.ui.ImageSlidePagerAdapter;
import app.database.CatalogStore;
import analytics.EventKeys;
import analytics.ProductInfo;
import analytics.ProductViewed;
import analytics.ProfileEvent;
import analytics.PurchaseEvent;
import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.util.FontLoader;
import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Passes itself as the selection listener to the variant options child, so onVariantSelected and
 * onOptionError arrive here. The onItem* and onList* callbacks let child lists change which
 * sections are visible.
 */
public class ProductDetailsFragment extends ProductDetailsBaseFragment
        implements ListUpdateListener, VariantOptionsFragment.OptionSelectionListener {

    public static final String TAG = "j4.H";
    public static int instanceCount = 0;

    private View rootView;

    private ImageView imageView;
    private LinearLayout detailsLayout;
    private ProgressBar detailsProgressBar;

    /**
     * Id of the variant on screen. A zero from the arguments means the id is looked up by SKU in
     * bindProductDetails. bindVariant then overwrites it with the id of the variant it actually
     * selected.
     */
    private int variantId;

    /**
     * Full product response. It stays null while only instant-load info is known, which is why the
     * broadcast receiver, loadVideo and loadSetParts check it before use.
     */
    private ProductDetailResponse.Data productData;

    /**
     * Variant whose data fills the screen. bindVariant picks it from productData, and
     * onVariantSelected sets it directly before rebinding.
     */
    private Variant selectedVariant;

    private TextView titleView;
    private TextView brandView;

    private String categoryTitle;

    private LinearLayout cartLayout;

    private LinearLayout videoLayout = null;

    private VideoFragment videoFragment = null;

    private FrameLayout bundleContainer;

    private LinearLayout infoLayout;
    private PagerWrapper slideshowPager;
    private PagerWrapper dimensionPager;
    /**
     * Saved in onAttach and used by async callbacks for toasts, cache access and widget rendering
     * after the request returns.
     */
    private Context context;
    /**
     * Mirrors the wishlist icon's state. The click listener inverts it to decide whether to add or
     * remove.
     */
    private boolean isLiked;

    /**
     * Preview read from the PRODUCT_INFO argument. When present, onViewCreated shows only this and
     * waits for showProductDetails to deliver full data.
     */
    private ProductInstantLoadInfo instantLoadInfo;

    private String productId;

    private LinearLayout storyLayout;

    private TextView notifyMeButton = null;

    private FontedTextView discountTagView;

    private FontedTextView discountView;

    private LinearLayout discountLayout;

    private FontedButton addToCartButton;

    private FontedTextView productTagView;

    /**
     * Incremented each time an icon-font download completes.
     */
    private int icofontRetryCount = 0;

    /**
     * While true, showStoryBlocks leaves non-empty story sections untouched. A COMPLETE broadcast
     * clears the flag and reloads the story tellings.
     */
    private boolean icofontInProgress = false;

    /**
     * Ensures updateStockState schedules the automatic out-of-stock prompt at most once per
     * fragment instance. The notify-me button ignores this flag.
     */
    private boolean notifyPromptShown = false;

    private Widget paymentWidget;

    /**
     * Value handed to OutOfStockSimilarFragment.newInstance. updateStockState sets it to 1 and the
     * notify-me button sets it to 0.
     */
    private int notifyDelayMillis = -1;

    /**
     * Replaced on every scheduled prompt. cancelScheduledPrompt clears whatever is pending on the
     * current instance.
     */
    private Handler handler;
    /**
     * Set when the prompt fires while the fragment is not resumed. onResume clears it and shows
     * the prompt with no delay.
     */
    private boolean pendingPrompt;

    /**
     * Posted by scheduleNotifyPrompt. It exits if the fragment is gone, or if the overlay is
     * already on top of the back stack, so repeated schedules do not stack duplicate overlays.
     */
    private Runnable showDialogRunnable =
            new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || isDetached()) {
                        return;
                    }
                    // The overlay is pushed under its own TAG, so a top entry with that name means
                    // it is already showing.
                    if (isBackStackTopNamed(getFragmentManager(), OutOfStockSimilarFragment.TAG)) {
                        return;
                    }
                    OutOfStockSimilarFragment outOfStockPincode;
                    outOfStockPincode =
                            OutOfStockSimilarFragment.newInstance(
                                    4,
                                    productId,
                                    selectedVariant.getSku(),
                                    productData.getName(),
                                    notifyDelayMillis,
                                    getString(StringRes.similar_products_title).toLowerCase(),
                                    ProductDetailsFragment.this);
                    // Committing a transaction after state is saved would throw. A non-resumed
                    // fragment therefore records pendingPrompt and replays the prompt from
                    // onResume.
                    if (isResumed()) {
                        // Adds the overlay over the activity's whole content view and names the
                        // back-stack entry with the overlay's TAG, which isBackStackTopNamed
                        // checks. The pop-enter animation is 0, so no animation plays when it is
                        // popped back in.
                        getFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(
                                        AnimRes.slide_in,
                                        AnimRes.slide_out,
                                        0,
                                        AnimRes.slide_out)
                                .add(
                                        android.R.id.content,
                                        outOfStockPincode,
                                        OutOfStockSimilarFragment.TAG)
                                .addToBackStack(OutOfStockSimilarFragment.TAG)
                                .commit();
                    } else {
                        pendingPrompt = true;
                    }
                }
            };

    /**
     * A logged-out user gets a toast and the login screen with request code 10. onActivityResult
     * then adds the item once login returns RESULT_OK.
     */
    private View.OnClickListener wishlistClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppPreferences prefs = AppPreferences.getInstance(getActivity().getApplicationContext());
                    if (!prefs.isLoggedIn()) {
                        Toast.makeText(
                                        getActivity().getApplicationContext(),
                                        StringRes.login_to_add_wishlist,
                                        Toast.LENGTH_SHORT)
                                .show();
                        UserAccountActivity.launchLoginForResultFromFragment(
                                ProductDetailsFragment.this.getContext(), ProductDetailsFragment.this, 10);
                    } else {
                        // Requests the opposite of the current state: a liked item is removed, an
                        // unliked one is added.
                        boolean liked = !isLiked;
                        toggleWishlist(liked);
                    }
                }
            };

    private View.OnClickListener tagClickListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The target URL travels as the clicked view's tag. A missing or empty tag
                    // makes the click do nothing.
                    String url = (String) view.getTag();
                    if (!TextUtils.isEmpty(url)) {
                        AnalyticsTracker.trackStoryTellingClick(
                                "PRODUCT DETAILS",
                                categoryTitle,
                                url,
                                selectedVariant.getName(),
                                selectedVariant.getSku());
                        AppUtils.openUrl(context, url, null);
                    }
                }
            };

    /**
     * Attached only to dimensionPager, so swipe analytics come only from dimension images. onPageSelected sends
     * the event, and the other two callbacks are empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrollStateChanged(int i) {}

                @Override
                public void onPageSelected(int i) {
                    // The selected page index is not sent; the event carries only the variant
                    // name.
                    AnalyticsTracker.trackButtonClick("PRODUCT DETAILS", "Swipe", selectedVariant.getName());
                }

                @Override
                public void onPageScrolled(int i, float v, int i2) {}
            };

    /**
     * In-stock and pre-order variants get the add-to-cart label, and the discount row is shown
     * only when the variant has a non-empty discount tag. Other variants get the upper-cased
     * notify-me label with the discount row hidden.
     */
    private void updateAddToCartState() {
        if (selectedVariant.isInStock() || selectedVariant.isPreOrderStatus()) {
            addToCartButton.setText(getString(StringRes.add_to_cart));
            if (TextUtils.isEmpty(selectedVariant.getDiscountTag())) {
                discountLayout.setVisibility(View.GONE);
            } else {
                discountLayout.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);
                discountTagView.setText(selectedVariant.getDiscountTag());
            }
            addToCartButton.setEnabled(true);
        } else {
            addToCartButton.setText(getString(StringRes.notify_me).toUpperCase());
            discountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps isLiked in step with the icon, so the next tap goes the right way.
     */
    private void updateWishlistState(boolean liked) {
        WishListView wishListView = (WishListView) rootView.findViewById(ResourceIdsPrimary.wishlist_view);
        wishListView.setLiked(liked);
        if (liked) {
            isLiked = true;
        } else {
            isLiked = false;
        }
    }

    /**
     * The free-installation badge follows the product flag. The COD trust icon follows a stored
     * preference, not the product.
     */
    private void updateBadges() {
        rootView
                .findViewById(ResourceIdsPrimary.free_installation_badge)
                .setVisibility(productData.hasFreeInstallation() ? View.VISIBLE : View.GONE);
        rootView
                .findViewById(ResourceIdsPrimary.cod_trust_icon)
                .setVisibility(
                        AppPreferences.getInstance(getContext()).shouldShowCodTrustIcon()
                                ? View.VISIBLE
                                : View.GONE);
    }

    /**
     * The local isLiked shadows the field. It is read from FontLoader.isInWishlist for the current
     * variantId, so this must run after bindVariant has settled variantId.
     */
    private void setupWishlist() {
        WishListView wishListView = (WishListView) rootView.findViewById(ResourceIdsPrimary.wishlist_view);
        boolean isLiked =
                FontLoader.isInWishlist(getActivity().getApplicationContext(), variantId);
        updateWishlistState(isLiked);
        wishListView.setOnClickListener(wishlistClickListener);
    }

    /**
     * Builds the widget options as a JSON string: key, amount in the smallest currency unit, INR,
     * EMI and offers enabled, and an empty offers list. It then renders the widget and starts an
     * offers load for the same amount. JSON parsing or render failures are caught and logged to
     * Crashlytics, so the rest of the screen still binds.
     */
    private void setupRazorpayWidget() {
        if (selectedVariant == null) return;
        JSONObject options;
        try {
            // Amount example: a discounted price of 12499.5 becomes 1249950. The int cast
            // truncates, so any fraction of the smallest unit is dropped.
            options =
                    new JSONObject(
                            "{\"key\":\""
                                    + getActivity().getString(StringRes.razorpay_key)
                                    + "\",\"amount\":"
                                    + (int) (selectedVariant.getDiscountedPrice() * 100.0)
                                    + ",\"currency\":\"INR\",\"emi\":true,\"offers\":true,\"features\":{\"offers\":{\"list\":[]}}}");
            paymentWidget.render(context, options);
            RazorpayOffersLoader loader =
                    new RazorpayOffersLoader(
                            getActivity(),
                            (int) (selectedVariant.getDiscountedPrice() * 100.0),
                            paymentWidget,
                            context);
            loader.loadOffers();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance()
                    .log("Razorpay widget render failed, Error:" + e.getMessage());
        }
    }

    /**
     * Delegates to the base class's showSofaFragment, keyed by the selected variant's SKU.
     */
    private void loadRecommendations() {
        if (selectedVariant == null) return;
        showSofaFragment(selectedVariant.getSku());
    }

    /**
     * A null list hides the dimension section. A non-null list, even an empty one, shows it. The
     * pager is resized for the images before its adapter is set.
     */
    private void showDimensionImages() {
        List<Image> images = selectedVariant.getProductDimensionImages();
        if (images != null) {
            ImageSlidePagerAdapter adapter =
                    new ImageSlidePagerAdapter(
                            Glide.with(getActivity()),
                            getActivity(),
                            images,
                            "dimension_image",
                            this,
                            "Dimensions");
            resizePager(images, dimensionPager);
            dimensionPager.setAdapter(adapter);
            rootView.findViewById(ResourceIdsPrimary.dimension_images_container).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(ResourceIdsPrimary.dimension_images_container).setVisibility(View.GONE);
        }
    }

    /**
     * A variant with a room image offers the view-in-room camera, which places that image over
     * the camera picture.
     */
    private void showViewInRoom() {
        View button = rootView.findViewById(app.res.R.id.view_in_room_button);
        // Hidden when there is no variant or its room image is empty. This runs only from
        // bindProductDetails.
        button.setVisibility(selectedVariant == null || TextUtils.isEmpty(selectedVariant.getViewInRoomImage())
                ? View.GONE : View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads selectedVariant when tapped, not when the listener is attached, so the
                // extras describe the variant on screen at click time.
                Intent intent = new Intent(getActivity(), com.calvitra.catalog.CameraPreviewActivity.class);
                intent.putExtra("name", selectedVariant.getName());
                intent.putExtra("sku", selectedVariant.getSku());
                intent.putExtra("category", categoryTitle);
                intent.putExtra("imageUrl", selectedVariant.getViewInRoomImage());
                intent.putExtra("dimensionImageUrl", selectedVariant.getViewInRoomDimensionsImage());
                startActivity(intent);
            }
        });
    }

    private void setNotifyMeVisible(boolean notify) {
        int visibility = notify ? View.VISIBLE : View.GONE;
        notifyMeButton.setVisibility(visibility);
    }

    /**
     * Sets the shared fields first, then resolves a zero variantId from the SKU. bindVariant runs
     * before everything else because showViewInRoom, showOptionsFragment, addRecentlyViewed and
     * loadRecommendations read selectedVariant or the final variantId.
     */
    private void bindProductDetails(
            ProductDetailResponse.Data productData,
            String productId,
            int variantId,
            String sku,
            String categoryTitle) {
        this.productData = productData;
        this.productId = productId;
        this.variantId = variantId;
        this.categoryTitle = categoryTitle;
        // Example: variantId 0 with SKU "ABC-1" takes the id of the variant getVariantBySku
        // returns for "ABC-1".
        if (variantId == 0) {
            this.variantId = productData.getVariantBySku(sku).getId();
        }
        bindVariant();
        showViewInRoom();
        showOptionsFragment();
        rootView.setBackgroundColor(getResources().getColor(ColorRes.details_background));
        // Uses this.variantId rather than the parameter, because bindVariant may have replaced it
        // with the first variant's id.
        addRecentlyViewed(this.productData.getName(), this.variantId);
        updateBadges();
        updateProductTag(true);
        showProductPager(this.variantId);
        loadRecommendations();
        loadVideo();
        loadStoryTellings();
        // Similar products are looked up by the primary taxon's permalink together with the
        // product id and name.
        showSimilarProducts(
                this.productId,
                this.productData.getPrimaryTaxon().getPermalink(),
                this.productData.getName());
    }

    /**
     * false hides the tag outright. true hides it for variants that are neither in stock nor
     * pre-order; otherwise it shows the upper-cased tag when non-empty. A null variant counts as
     * an empty tag and is hidden.
     */
    private void updateProductTag(boolean show) {
        if (!show) {
            productTagView.setVisibility(View.GONE);
            return;
        }
        if (selectedVariant != null
                && !selectedVariant.isInStock()
                && !selectedVariant.isPreOrderStatus()) {
            productTagView.setVisibility(View.GONE);
            return;
        }
        String productTag;
        if (selectedVariant != null) {
            productTag = selectedVariant.getProductTag();
        } else {
            productTag = "";
        }
        if (!TextUtils.isEmpty(productTag)) {
            productTagView.setVisibility(View.VISIBLE);
            productTagView.setText(productTag.toUpperCase());
        } else {
            productTagView.setVisibility(View.GONE);
        }
    }

    /**
     * The keys written here are read back in onCreateView; SKU is read in onViewCreated.
     */
    public static ProductDetailsFragment newInstance(
            ProductDetailResponse.Data data,
            int variantId,
            String categoryTitle,
            String productId,
            String sku) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();

        args.putInt("VARIANT_ID", variantId);
        args.putParcelable("PRODUCT_DETAIL_RESPONSE", data);
        args.putString("CATEGORY_TITLE", categoryTitle);
        args.putString("PRODUCT_ID", productId);
        args.putString("SKU", sku);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No VARIANT_ID is written, so Bundle.getInt returns 0 and productData stays null until
     * showProductDetails supplies full data.
     */
    public static ProductDetailsFragment newInstance(
            ProductInstantLoadInfo info, String categoryTitle) {
        ProductDetailsFragment fragment = new ProductDetailsFragment();
        Bundle args = new Bundle();
        args.putString("CATEGORY_TITLE", categoryTitle);
        args.putParcelable("PRODUCT_INFO", info);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For in-stock or pre-order variants, it finds the variant whose id equals variantId in
     * productData. Consultation products only log the click and return, so order details never
     * open for them. Otherwise it sends the Facebook add-to-cart and PurchaseEvent analytics, then
     * opens order details. Out-of-stock variants instead log a notify-me click and hand the
     * variant to the listener with mode "product".
     */
    private void addToCart() {
        if (selectedVariant.isInStock() || selectedVariant.isPreOrderStatus()) {
            Variant variant = null;
            if (productData != null) {
                List<Variant> variants = productData.getVariants();
                if (variants != null) {
                    for (int i = 0; i < productData.getVariants().size(); i++) {
                        if (productData.getVariants().get(i).getId() == variantId) {
                            variant = productData.getVariants().get(i);
                            break;
                        }
                    }
                }
            }
            // If no variant matches, the analytics are skipped but order details still open below.
            if (variant != null) {
                if (productData.isKitchenConsultation()) {
                    AnalyticsTracker.trackButtonClick(
                            getScreenName(), "kitchen_consultation", variant.getSku());
                    return;
                } else if (productData.isWardrobeConsultation()) {
                    AnalyticsTracker.trackButtonClick(getScreenName(), "wardrobe_consultation", variant.getSku());
                    return;
                } else {
                    AnalyticsTracker.logFacebookAddToCart(
                            getActivity(), variant.getSku(), variant.getDiscountedPrice());
                    ArrayList<ProductInfo> products = new ArrayList<>();
                    products.add(
                            new ProductInfo(
                                    variant.getSku(),
                                    variant.getName(),
                                    variant.getCategory(),
                                    variant.getSubCategory(),
                                    variant.getModel()));
                    // Analytics failures are caught and logged, so they cannot stop the
                    // order-details screen from opening.
                    try {
                        // The discount percentage, widened to double, goes in as the event's last
                        // value.
                        double value = (double) variant.getDiscountPercentage();
                        PurchaseEvent purchaseEvent =
                                new PurchaseEvent(
                                        variant.getSku(),
                                        variant.getName(),
                                        variant.getCategory(),
                                        variant.getSubCategory(),
                                        variant.getModel(),
                                        1,
                                        null,
                                        "PRODUCT DETAILS",
                                        products,
                                        variant.getPrice(),
                                        variant.getDiscountedPrice(),
                                        value);
                        MainApplication.getInstance().getAnalyticsHelper().notifyAddedToCart(purchaseEvent);
                    } catch (Exception e) {
                        Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                    }
                }
            }
            AppUtils.openOrderDetails(getActivity(), variantId);
        } else {
            BaseProductDetailsAnalyticsHelper.trackOOSNotifyMeClicked(
                    getScreenName(), selectedVariant.getSku(), "product");
            listener.onVariantChosen(selectedVariant, "product");
        }
    }

    /**
     * The raw ArrayList casts require the response to hold ArrayList instances.
     * commitAllowingStateLoss lets this run from async data delivery after state is saved, at the
     * cost of the transaction not being kept in saved state.
     */
    private void showOptionsFragment() {
        VariantOptionsFragment fragment =
                VariantOptionsFragment.newInstance(
                        selectedVariant,
                        (ArrayList) productData.getOptionTypes(),
                        (ArrayList) productData.getVariants());
        // Routes picker results back to onVariantSelected and onOptionError.
        fragment.setSelectionListener(this);
        getChildFragmentManager()
                .beginTransaction()
                .replace(ResourceIdsPrimary.options_container, fragment, VariantOptionsFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Always clears the section first, so a null or empty list leaves it empty. Each content item
     * is drawn into the layout named by its position.
     */
    private void showStoryTellings(ArrayList storytellings) {
        clearStoryLayout();
        if (storytellings == null || storytellings.size() == 0) return;
        Iterator iterator = storytellings.iterator();
        while (iterator.hasNext()) {
            StoryTellingResponse.StoryTellingResponseData.StoryTellingContent content =
                    (StoryTellingResponse.StoryTellingResponseData.StoryTellingContent) iterator.next();
            showStoryBlocks(content.getStoryBlocks(), content.getPosition());
        }
    }

    /**
     * COMPLETE clears the in-progress flag, counts the arrival in icofontRetryCount and, once
     * product data is bound, loads the story tellings again. INPROGRESS makes
     * showStoryBlocks skip rendering, and NOT_FOUND clears the story section and resets the flag.
     */
    private void registerIcofontReceiver() {
        BroadcastReceiver receiver =
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Broadcasts without an action are ignored.
                        if (intent.getAction() == null) {
                            return;
                        }
                        if (intent
                                .getAction()
                                .equals("com.calvitra.intent.action.ICOFONT_DOWNLOAD_COMPLETE")) {
                            icofontInProgress = false;
                            icofontRetryCount += 1;
                            if (productData != null && getActivity() != null) {
                                loadStoryTellings();
                            }
                        } else if (intent
                                .getAction()
                                .equals("com.calvitra.intent.action.ICOFONT_DOWNLOAD_INPROGRESS")) {
                            icofontInProgress = true;
                        } else if (intent
                                .getAction()
                                .equals("com.calvitra.intent.action.ICOFONT_NOT_FOUND_ERROR")) {
                            clearStoryTellings();
                            icofontInProgress = false;
                            FirebaseCrashlytics.getInstance().log("Icofont download error");
                        }
                        // Checked apart from the icon-font chain. Clearing the cached delivery SLA
                        // and rebinding the variant makes bindVariant, through updateSimilarItems,
                        // fetch delivery data for the new pincode.
                        if (intent.getAction().equals("com.calvitra.intent.action.PINCODE_CHANGE")) {
                            clearDeliverySlaMap();
                            if (productData != null) {
                                bindVariant();
                            }
                        }
                    }
                };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvitra.intent.action.ICOFONT_DOWNLOAD_COMPLETE");
        filter.addAction("com.calvitra.intent.action.ICOFONT_DOWNLOAD_INPROGRESS");
        filter.addAction("com.calvitra.intent.action.ICOFONT_NOT_FOUND_ERROR");
        filter.addAction("com.calvitra.intent.action.PINCODE_CHANGE");
        // Called from onCreateView, before the arguments are read; the handlers check productData
        // before using it.
        registerReceiver(receiver, filter);
    }

    private void clearStoryLayout() {
        storyLayout.removeAllViews();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending runnable and message on the current
     * handler, not only the prompt.
     */
    private void cancelScheduledPrompt() {
        if (handler != null && showDialogRunnable != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Only a set variant shows the parts child, built from its part variant ids with this fragment
     * as callback. Everything else hides the container.
     */
    private void loadSetParts() {
        if (productData != null && selectedVariant != null && selectedVariant.isSet()) {
            ProductSetFragment fragment =
                    ProductSetFragment.newInstance(selectedVariant.getVariantIdsOfParts());
            fragment.setCallback(this);
            rootView.findViewById(ResourceIdsPrimary.set_parts_container).setVisibility(View.VISIBLE);
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(ResourceIdsPrimary.set_parts_container, fragment, ProductSetFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            hideSetParts();
        }
    }

    /**
     * Needs dynamic bundles enabled for the product and a variant that is in stock; pre-order
     * alone does not qualify. productData must be set. It is rerun from onItemRemoved with type 2.
     */
    private void loadBundles() {
        if (!productData.isDynamicBundleEnabled()
                || selectedVariant == null
                || !selectedVariant.isInStock()) {
            hideBundleContainer();
            return;
        }
        bundleContainer.setVisibility(View.VISIBLE);
        BundleListFragment fragment =
                BundleListFragment.newInstance(productData.getPrimaryTaxon().getId(), variantId);
        getChildFragmentManager()
                .beginTransaction()
                .replace(ResourceIdsPrimary.bundle_container, fragment, BundleListFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * true marks the prompt as shown and posts it on a new Handler after the delay. false pops the
     * overlay only if it is the top back-stack entry. For example, switching to an in-stock
     * variant while the overlay is open removes it.
     */
    private void scheduleNotifyPrompt(boolean shouldShow, int delayMillis) {
        if (shouldShow) {
            notifyPromptShown = true;
            handler = new Handler();
            handler.postDelayed(showDialogRunnable, (long) delayMillis);
        } else if (isBackStackTopNamed(getFragmentManager(), OutOfStockSimilarFragment.TAG)) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Only "SECTION_2" maps to a layout; other positions are skipped. An empty list hides the
     * layout even while the icon font is downloading. A non-empty list is drawn only when no
     * download is in progress. If the inflated layout is reported invalid, it is cleared and
     * hidden.
     */
    private void showStoryBlocks(List list, String position) {
        LinearLayout layout = getStoryLayout(position);
        if (layout == null) return;
        if (list.size() == 0) {
            layout.setVisibility(View.GONE);
        } else {
            if (icofontInProgress) {
                return;
            }
            layout.removeAllViews();
            layout.setVisibility(View.VISIBLE);
            StoryTelling storyTelling =
                    new StoryTelling(
                            Glide.with(getActivity()),
                            getActivity().getApplicationContext(),
                            layout,
                            list);
            storyTelling.inflateStoryTellingView();
            if (!storyTelling.isLayoutValid()) {
                layout.removeAllViews();
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selects the variant whose id equals variantId, or falls back to the first variant. An empty
     * variant list keeps the previous selectedVariant. It then reads material and warranty for
     * analytics and refreshes every variant-dependent section.
     */
    private void bindVariant() {
        List<Variant> variants = productData.getVariants();
        if (variants.size() > 0) {
            selectedVariant = variants.get(0);
            Iterator iterator = variants.iterator();
            while (iterator.hasNext()) {
                Variant variant = (Variant) iterator.next();
                if (variant.getId() == variantId) {
                    selectedVariant = variant;
                    break;
                }
            }
        }
        String material = "";
        // If several properties are named "material", the last one wins.
        Iterator materialIterator = productData.getProductProperties().iterator();
        while (materialIterator.hasNext()) {
            ProductProperty property = (ProductProperty) materialIterator.next();
            if (property.getName().equals("material")) {
                material = property.getValue();
            }
        }
        Integer warranty = 0;
        Iterator warrantyIterator = productData.getProductProperties().iterator();
        while (true) {
            if (!warrantyIterator.hasNext()) {
                break;
            }
            ProductProperty property = (ProductProperty) warrantyIterator.next();
            if (property.getName().equals("warranty_in_months")) {
                // A non-numeric warranty value throws NumberFormatException, which is not caught
                // here. As with material, the last matching property wins.
                warranty = Integer.parseInt(property.getValue());
            }
        }
        if (selectedVariant != null) {
            // Writes back the chosen id so the fallback is visible elsewhere. Example: variantId
            // 77 with variants [12, 15] selects 12, and variantId becomes 12.
            variantId = selectedVariant.getId();
            // Prefers the detailed display name and falls back to the plain name when it is null
            // or empty.
            String title =
                    (selectedVariant.getDisplayDetailedName() == null
                                    || selectedVariant.getDisplayDetailedName().isEmpty())
                            ? selectedVariant.getName()
                            : selectedVariant.getDisplayDetailedName();
            titleView.setText(title);
            brandView.setText(selectedVariant.getBrandName());
            getActivity().invalidateOptionsMenu();

            // Product-level slides come first, then the variant's slides, with the video thumbnail
            // appended last when the product has one.
            List<Image> images = new ArrayList<>();
            images.addAll(productData.getSlideImages());
            images.addAll(selectedVariant.getSlideImages());
            if (productData.getVideoImage() != null) {
                images.add(productData.getVideoImage());
            }
            resizePager(images, slideshowPager);

            ImageSlidePagerAdapter slideshowPagerAdapter =
                    new ImageSlidePagerAdapter(
                            Glide.with(getActivity()),
                            getActivity(),
                            images,
                            "slideshow_image",
                            this);
            slideshowPager.setAdapter(slideshowPagerAdapter);

            showDimensionImages();
            if (selectedVariant.getOptionValues() != null
                    && selectedVariant.getOptionValues().size() > 0) {
                String optionsText = "";
                int j = 0;
                while (j < selectedVariant.getOptionValues().size()) {
                    String option =
                            selectedVariant.getOptionValues().get(j).getOptionTypePresentation();
                    optionsText +=
                            j == 0 ? option : ", " + option;
                    j += 1;
                }
            }
            // Order matters here. updateStockState can schedule the out-of-stock prompt, whose
            // runnable reads selectedVariant and productData, so both are already set.
            setupRazorpayWidget();
            updateSimilarItems();
            setupWishlist();
            showPriceDetails(
                    selectedVariant.getDisplayPrice(),
                    selectedVariant.getDisplayDiscountedPrice(),
                    selectedVariant.getPrice(),
                    selectedVariant.getDiscountedPrice(),
                    selectedVariant.getDiscountTag());
            updateAddToCartState();
            updateStockState();
            showProductPager(variantId);
            loadSetParts();
            showProductProperties(
                    productData.getDescription(),
                    productData.getProductAndVariantProperties(selectedVariant),
                    productData.getProductInfoSlugs());
            showInfoFragment(
                    productData.getDescription(),
                    productData.getProductAndVariantProperties(selectedVariant),
                    productData.getProductInfoSlugs());
            showDeliveryFragment();
            // Colour is the presentation of the last option whose type presentation is "Finish",
            // or empty if there is none.
            String color = "";
            if (selectedVariant.getOptionValues() != null) {
                for (int i = 0; i < selectedVariant.getOptionValues().size(); i++) {
                    OptionValue option = selectedVariant.getOptionValues().get(i);
                    if (option.getOptionTypePresentation().equals("Finish")) {
                        color = selectedVariant.getOptionValues().get(i).getPresentation();
                    }
                }
                // The product-viewed event is sent only when option values are present. Because it
                // runs on every bindVariant call, each variant switch or pincode change records
                // another view.
                String category = selectedVariant.getCategory();
                ProductViewed productViewed =
                        new ProductViewed(
                                selectedVariant.getSku(),
                                selectedVariant.getName(),
                                selectedVariant.getCategory(),
                                selectedVariant.getSubCategory(),
                                selectedVariant.getModel(),
                                selectedVariant.getPrice(),
                                selectedVariant.getDiscountedPrice(),
                                selectedVariant.getDiscountPercentage(),
                                material,
                                color,
                                selectedVariant.getAvailability(),
                                warranty,
                                "PRODUCT DETAILS",
                                category);
                MainApplication.getInstance().getAnalyticsHelper().notifyProductViewed(productViewed);
            }
        }
    }

    /**
     * With data and a variant, a non-empty video URL replaces the container with a new
     * VideoFragment tagged with page, SKU and, when present, name. An empty URL hides the layout.
     */
    private void loadVideo() {
        if (productData != null && selectedVariant != null) {
            String url = productData.getVideoUrl();
            if (!TextUtils.isEmpty(url)) {
                videoLayout.setVisibility(View.VISIBLE);
                videoFragment = VideoFragment.newInstance(url);
                videoFragment.setAnalyticsPage("PRODUCT DETAILS");
                videoFragment.setAnalyticsSku(selectedVariant.getSku());
                if (!TextUtils.isEmpty(selectedVariant.getName())) {
                    videoFragment.setAnalyticsLabel(selectedVariant.getName());
                }
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(ResourceIdsPrimary.video_container, videoFragment)
                        .commitAllowingStateLoss();
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        }
        // Covers the case where productData is still null and no video child was restored in
        // onCreateView.
        if (videoFragment == null) {
            videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The icon changes only after the server confirms. Success saves the returned compact wishlist
     * and sends a local REFRESH_LIST broadcast so other lists reload. The getActivity checks keep
     * toasts from showing after detach. Analytics are tracked as soon as the request is sent,
     * before any response.
     */
    private void toggleWishlist(boolean shouldAdd) {
        if (shouldAdd) {
            CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
            Callback addCallback =
                    new Callback<WishlistCompactResponse>() {
                        public void handleResponse(
                                WishlistCompactResponse response, Response raw) {
                            if (getActivity() == null) {
                                return;
                            }
                            updateWishlistState(true);
                            Toast.makeText(context, StringRes.wishlist_added, Toast.LENGTH_SHORT)
                                    .show();
                            AppCache cache = AppCache.getInstance(context);
                            cache.saveCompactWishlist(response);
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("com.calvitra.intent.action.REFRESH_LIST"));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            // A message equal to the generic error string is replaced with the
                            // specific add-failed text; any other server message is shown as
                            // received.
                            if (getString(StringRes.generic_error).equals(error.getLocalizedMessage())) {
                                Toast.makeText(context, StringRes.wishlist_add_failed, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                                context,
                                                error.getLocalizedMessage(),
                                                Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        @Override
                        public void success(
                                WishlistCompactResponse o, Response response) {
                            handleResponse(o, response);
                        }
                    };
            // Uses the variantId in effect when the request is sent.
            api.addToWishlist(variantId, addCallback);
            BaseProductDetailsAnalyticsHelper.trackAddToWishlist(getScreenName(), selectedVariant);
        } else {
            CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
            Callback removeCallback =
                    new Callback<WishlistCompactResponse>() {
                        // Not an override; success forwards here.
                        public void handleResponse(
                                WishlistCompactResponse response, Response raw) {
                            if (getActivity() == null) {
                                return;
                            }
                            updateWishlistState(false);
                            Toast.makeText(context, StringRes.wishlist_removed, Toast.LENGTH_SHORT)
                                    .show();
                            AppCache cache = AppCache.getInstance(context);
                            cache.saveCompactWishlist(response);
                            LocalBroadcastManager.getInstance(context)
                                    .sendBroadcast(new Intent("com.calvitra.intent.action.REFRESH_LIST"));
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            if (getActivity() == null) {
                                return;
                            }
                            Toast.makeText(context, StringRes.wishlist_remove_failed, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void success(
                                WishlistCompactResponse o, Response response) {
                            handleResponse(o, response);
                        }
                    };
            api.removeFromWishlist(variantId, removeCallback);
            BaseProductDetailsAnalyticsHelper.trackRemoveFromWishlist(
                    getScreenName(), selectedVariant);
        }
    }

    /**
     * Looks only at the top entry, so an overlay buried under another entry counts as not showing.
     */
    private boolean isBackStackTopNamed(FragmentManager fragmentManager, String name) {
        int count = fragmentManager.getBackStackEntryCount();
        if (count == 0) {
            return false;
        }
        return fragmentManager.getBackStackEntryAt(count - 1).getName().equals(name);
    }

    /**
     * Looks in the same FragmentManager where onBundleItemClick showed the dialog under
     * BundleDialogFragment.TAG.
     */
    private void dismissBundleDialog() {
        Fragment f = getFragmentManager().findFragmentByTag(BundleDialogFragment.TAG);
        if (f != null) {
            ((DialogFragment) f).dismiss();
        }
    }

    /**
     * Out-of-stock, non-pre-order variants hide the tag, show the notify-me button and schedule
     * the prompt 3000 ms later, but only the first time. Any other variant refreshes the tag,
     * hides the button and pops an open overlay.
     */
    private void updateStockState() {
        notifyDelayMillis = 1;
        if (!selectedVariant.isInStock() && !selectedVariant.isPreOrderStatus()) {
            updateProductTag(false);
            setNotifyMeVisible(true);
            if (!notifyPromptShown) {
                scheduleNotifyPrompt(true, 3000);
            }
        } else {
            updateProductTag(true);
            setNotifyMeVisible(false);
            scheduleNotifyPrompt(false, 0);
        }
    }

    /**
     * Also rerun when an icon-font download completes. A null response, or one arriving after
     * detach, clears the section. Failures clear it only while still attached.
     */
    private void loadStoryTellings() {
        CalviTraApi.getInstance(getActivity().getApplicationContext())
                .fetchStoryTelling(
                        "PRODUCT",
                        productId,
                        new Callback<StoryTellingResponse>() {
                            public void handleResponse(
                                    StoryTellingResponse response, Response raw) {
                                if (getActivity() != null && response != null) {
                                    ArrayList<StoryTellingResponse
                                                    .StoryTellingResponseData
                                                    .StoryTellingContent>
                                            storyTellingContents =
                                                    (ArrayList<StoryTellingResponse
                                                                    .StoryTellingResponseData
                                                                    .StoryTellingContent>)
                                                            response.getData().getStoryTellingContent();
                                    showStoryTellings(storyTellingContents);
                                    return;
                                }
                                clearStoryTellings();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (getActivity() == null) {
                                    return;
                                }
                                clearStoryTellings();
                            }

                            @Override
                            public void success(
                                    StoryTellingResponse o, Response response) {
                                handleResponse(o, response);
                            }
                        });
    }

    /**
     * Variants that are neither in stock nor pre-order get empty fast-delivery values and a hidden
     * cart row. Others show the cart row and delivery text and fetch the delivery SLA for their
     * SKU.
     */
    private void updateSimilarItems() {
        if (selectedVariant == null
                || (!selectedVariant.isInStock() && !selectedVariant.isPreOrderStatus())) {
            showFastDelivery("", "", selectedVariant.getSku());
            cartLayout.setVisibility(View.GONE);
            return;
        }
        cartLayout.setVisibility(View.VISIBLE);
        deliveryText.setVisibility(View.VISIBLE);
        fetchDeliverySla(selectedVariant.getSku());
    }

    /**
     * Only "SECTION_2" has a layout; every other position returns null.
     */
    private LinearLayout getStoryLayout(String position) {
        if (position.equals("SECTION_2")) {
            return storyLayout;
        }
        return null;
    }

    private void hidePaymentWidget() {
        paymentWidget.setVisibility(View.GONE);
    }

    private void hideSetParts() {
        rootView.findViewById(ResourceIdsPrimary.set_parts_container).setVisibility(View.GONE);
    }

    private void hideBundleContainer() {
        bundleContainer.setVisibility(View.GONE);
    }

    private void clearStoryTellings() {
        storyLayout.removeAllViews();
        storyLayout.setVisibility(View.GONE);
    }

    /**
     * Uses the last variant whose id matches. Nothing is stored when no variant matches, or when
     * there is neither a base image URL nor any image. Otherwise it saves a timestamped entry in
     * CatalogStore.
     */
    private void addRecentlyViewed(String productName, int variantId) {
        Variant currentVariant = null;
        List<Variant> variants = productData.getVariants();
        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).getId() == variantId) {
                currentVariant = variants.get(i);
            }
        }
        if (currentVariant == null) return;

        RecentlyViewed product = new RecentlyViewed();
        product.setProductId(productData.getId());
        product.setVariantId(currentVariant.getId());
        product.setProductName(productName);
        product.setDisplayDetailedName(currentVariant.getDisplayDetailedName());
        product.setDisplayPrice(currentVariant.getDisplayPrice());
        product.setDisplayDiscountPrice(currentVariant.getDisplayDiscountedPrice());
        // The image falls back from the base image URL to the first entry in the image list.
        if (currentVariant.getBaseImageUrl() != null) {
            product.setImageURL(currentVariant.getBaseImageUrl());
        } else if (currentVariant.getImages() != null && currentVariant.getImages().size() > 0) {
            product.setImageURL(currentVariant.getImages().get(0).getUrl());
        } else {
            return;
        }
        product.setCreationTime(System.currentTimeMillis());
        product.setProductTemplate(currentVariant.getProductTemplate());
        product.setPrimaryTaxonName(productData.getPrimaryTaxon().getName());
        product.setPrimaryTaxonPermalink(productData.getPrimaryTaxon().getPermalink());

        CatalogStore.getInstance(getActivity()).insertRecentlyViewed(product);
    }

    /**
     * The base class handles the removal first. Type 2 reloads bundles, 5 hides the payment widget
     * and 6 hides set parts; other types change nothing here.
     */
    @Override
    public void onItemRemoved(int type) {
        super.onItemRemoved(type);
        if (type == 2) {
            loadBundles();
        } else if (type == 5) {
            hidePaymentWidget();
        } else if (type == 6) {
            hideSetParts();
        }
    }

    /**
     * Otto delivers this only between onResume and onPause. Links that are not in-app deeplinks
     * open in the web view; the rest go through AppUtils.openUrl.
     */
    @Subscribe
    public void OnStoryTellingViewClick(SingletonRegistry.TokenHolder holder) {
        String url = holder.getToken();
        if (!TextUtils.isEmpty(url)) {
            AnalyticsTracker.trackStoryTellingClick(
                    "PRODUCT DETAILS", categoryTitle, url, selectedVariant.getName(), selectedVariant.getSku());
            if (AppUtils.isNotInAppDeeplink(url)) {
                CommonActivity.startWebView(getActivity(), url);
            } else {
                AppUtils.openUrl(context, url, null);
            }
        }
    }

    /**
     * Receives full data after an instant-load preview. It reveals the detail layouts, hides the
     * progress bar, binds everything and scrolls to the top. checkPincodeDelivery reads the
     * productData field, so it must follow bindProductDetails.
     */
    public void showProductDetails(
            ProductDetailResponse.Data data,
            String productId,
            int variantId,
            String sku,
            String categoryTitle) {
        infoLayout.setVisibility(View.VISIBLE);
        detailsLayout.setVisibility(View.VISIBLE);
        detailsProgressBar.setVisibility(View.GONE);
        getActivity().invalidateOptionsMenu();

        bindProductDetails(data, productId, variantId, sku, categoryTitle);
        checkPincodeDelivery(productData.getUrlPath(), productData.getSlug());
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onOptionError(OptionException e) {
        // If no variant is selected, getProductSku returns null and string concatenation appends
        // "null" to the message. Any pending prompt is cancelled.
        FirebaseCrashlytics.getInstance()
                .recordException(new Exception(e.getMessage() + getProductSku()));
        listener.showMessage(getResources().getString(StringRes.generic_error));
        cancelScheduledPrompt();
    }

    /**
     * Swaps the transition image for the real slideshow pager.
     */
    @Override
    public void onListEnd() {
        imageView.setVisibility(View.GONE);
        slideshowPager.setVisibility(View.VISIBLE);
        infoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Sets both fields before bindVariant, so bindVariant's id search finds this variant.
     */
    @Override
    public void onVariantSelected(Variant selectedVariant, String mode) {
        this.selectedVariant = selectedVariant;
        variantId = selectedVariant.getId();
        BaseProductDetailsAnalyticsHelper.trackVariantSelected(
                getScreenName(), mode, this.selectedVariant.getSku(), BaseProductDetailsAnalyticsHelper.PAGE_TYPE_PRODUCT);
        bindVariant();
    }

    @Override
    public void onRefresh() {
        getActivity();
    }

    @Override
    public String getScreenName() {
        return "PRODUCT DETAILS";
    }

    /**
     * Returns null until a variant is selected.
     */
    @Override
    public String getProductSku() {
        if (selectedVariant != null) {
            return selectedVariant.getSku();
        }
        return null;
    }

    @Override
    public String getProductName() {
        return productData.getName();
    }

    /**
     * The base class runs first; type 2 hides the bundle container.
     */
    @Override
    public void onItemAdded(int type) {
        super.onItemAdded(type);
        if (type == 2) {
            hideBundleContainer();
        }
    }

    @Override
    public void onItemsReplaced(
            ArrayList data, int position, String referrer, String pageType, String category) {
        AppPreferences prefs = AppPreferences.getInstance(getActivity().getApplicationContext());
        // The stored count is incremented only while it is at most 3. Example: 3 becomes 4, after
        // which it stays at 4.
        if (prefs.getNumberSlideshowClicked() <= 3) {
            prefs.setNumberSlideshowClicked(prefs.getNumberSlideshowClicked() + 1);
        }
        if (!TextUtils.isEmpty(pageType)) {
            BaseProductDetailsAnalyticsHelper.trackProductSlideshow(
                    getScreenName(), pageType, position, selectedVariant.getSku(), "product");
        }
        // Forwards the items whether or not the analytics call ran.
        listener.onItemsAppended(data, position, pageType, selectedVariant.getSku());
    }

    @Override
    public void onFilterRemoved(String mode) {
        // The price is truncated to int; 1299.9 becomes 1299.
        showProductDialog((int) selectedVariant.getDiscountedPrice(), selectedVariant.getName());
        BaseProductDetailsAnalyticsHelper.trackOfferClicked(getScreenName(), mode, selectedVariant.getSku());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the login started by the wishlist click. After login it always adds and
        // never toggles.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            toggleWishlist(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Subscribe
    public void onBundleErrorCallback(SingletonRegistry.MarkerBundle flag) {
        hideBundleContainer();
    }

    @Subscribe
    public void onBundleItemClick(SingletonRegistry.BundleHolder holder) {
        // Shown in the parent FragmentManager under its TAG, where dismissBundleDialog looks for
        // it.
        BundleDialogFragment fragment =
                BundleDialogFragment.newInstance(
                        selectedVariant, productData.getName(), holder.getBundle());
        fragment.show(getFragmentManager(), BundleDialogFragment.TAG);
        ProductDetailsAnalyticsHelper.trackBundleCategoryClick(
                holder.getBundle().getName(), selectedVariant.getSku());
    }

    @Subscribe
    public void onBundleViewUpdate(SingletonRegistry.FlagRecord record) {
        bundleContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Sharing needs productData and is ignored before it exists.
        if (id == ResourceIdsPrimary.share_button) {
            if (productData == null) return;
            shareProduct(ShareType.GENERAL, productData.getName(), productData.getUrl(), null);
        } else if (id == ResourceIdsPrimary.add_to_cart_button) {
            addToCart();
        } else if (id == ResourceIdsPrimary.check_pincode
                || id == ResourceIdsPrimary.pincode_layout) {
            // Uses the current variant's SKU for the pincode dialog.
            showPincodeDialog(selectedVariant.getSku());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Releases the activity's postponed enter transition at once, without waiting for product
        // data.
        getActivity().startPostponedEnterTransition();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_product_details, container, false);
        imageView = rootView.findViewById(ResourceIdsPrimary.transition_image);
        detailsLayout = rootView.findViewById(ResourceIdsPrimary.details_layout);
        detailsProgressBar = rootView.findViewById(ResourceIdsPrimary.progress_bar);
        titleView = rootView.findViewById(ResourceIdsPrimary.product_title);
        brandView = rootView.findViewById(ResourceIdsPrimary.brand_name);
        notifyMeButton = rootView.findViewById(ResourceIdsPrimary.notify_me_button);
        notifyMeButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap shows the prompt immediately, whether or not the automatic prompt
                        // already ran.
                        notifyDelayMillis = 0;
                        scheduleNotifyPrompt(true, 0);
                    }
                });
        infoLayout = rootView.findViewById(ResourceIdsPrimary.info_layout);
        scrollView = rootView.findViewById(ResourceIdsPrimary.scroll_view);
        scrollView.setOnScrollChangedListener(this);
        cartLayout = rootView.findViewById(ResourceIdsPrimary.cart_layout);
        storyLayout = rootView.findViewById(ResourceIdsPrimary.story_telling_layout);
        productTagView = rootView.findViewById(ResourceIdsPrimary.product_tag);
        registerIcofontReceiver();
        variantId = getArguments().getInt("VARIANT_ID");
        productData =
                getArguments()
                        .getParcelable("PRODUCT_DETAIL_RESPONSE");
        categoryTitle = getArguments().getString("CATEGORY_TITLE");
        instantLoadInfo =
                getArguments().getParcelable("PRODUCT_INFO");
        productId = getArguments().getString("PRODUCT_ID");
        videoLayout = rootView.findViewById(ResourceIdsPrimary.video_layout);
        // Recovers a video child that survives recreation, so loadVideo's null check sees it.
        videoFragment =
                (VideoFragment)
                        getChildFragmentManager()
                                .findFragmentById(ResourceIdsPrimary.video_container);
        bundleContainer = rootView.findViewById(ResourceIdsPrimary.bundle_container);
        addToCartButton = rootView.findViewById(ResourceIdsPrimary.add_to_cart_button);
        paymentWidget = rootView.findViewById(ResourceIdsPrimary.razorpay_widget);
        discountTagView = rootView.findViewById(ResourceIdsPrimary.discount_tag);
        discountView = rootView.findViewById(ResourceIdsPrimary.discount_label);
        discountLayout = rootView.findViewById(ResourceIdsPrimary.discount_layout);

        addToCartButton.setOnClickListener(this);
        rootView.findViewById(ResourceIdsPrimary.check_pincode).setOnClickListener(this);
        rootView.findViewById(ResourceIdsPrimary.share_button).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled in both onDestroyView and onDetach so the prompt runnable cannot fire against
        // a torn-down view.
        cancelScheduledPrompt();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        cancelScheduledPrompt();
    }

    @Subscribe
    public void onDynamicBundleBuy(SingletonRegistry.BundleInfo info) {
        // Builds one entry per item with quantity 1. Example: variantId 42 and bundle id 7 give
        // {"variants[42]":1, "variants[7]":1}. Equal ids collapse into a single key.
        HashMap<String, Integer> variantMap = new HashMap<>();
        String key = "variants[" + variantId + "]";
        Integer value = 1;
        variantMap.put(key, value);
        key = "variants[" + info.getBundleId() + "]";
        value = 1;
        variantMap.put(key, value);
        String toast = null;
        // The savings toast is built only when the item count is greater than zero; otherwise null
        // is passed.
        if (Double.compare(info.getItemCount(), 0.0) > 0) {
            toast = getString(StringRes.bundle_savings_message, String.valueOf(info.getItemCount()));
        }
        AppUtils.openBundleDetails(getActivity(), variantMap, toast);
        // The bundle dialog is closed only after the bundle details screen has been opened.
        dismissBundleDialog();
        ProductDetailsAnalyticsHelper.trackAddToCombo(info.getTitle(), selectedVariant.getSku());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so bus events reach the fragment only while it is
        // resumed.
        SingletonRegistry.getRegistry().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SingletonRegistry.getRegistry().register(this);
        // Replays a prompt that fired while the fragment was paused.
        if (pendingPrompt) {
            pendingPrompt = false;
            scheduleNotifyPrompt(true, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The task title prefers the preview's name. Otherwise productData must be present, as
        // with the full-data newInstance.
        if (instantLoadInfo != null && instantLoadInfo.getProductName() != null) {
            getActivity()
                    .setTaskDescription(new ActivityManager.TaskDescription(instantLoadInfo.getProductName()));
        } else {
            getActivity()
                    .setTaskDescription(new ActivityManager.TaskDescription(productData.getName()));
        }
        slideshowPager = view.findViewById(ResourceIdsPrimary.slideshow_pager);

        dimensionPager = view.findViewById(ResourceIdsPrimary.dimension_pager);
        dimensionPager.setPageListener(pageChangeListener);
        // Preview mode shows only the header and image and waits for showProductDetails. Full data
        // is bound right away.
        if (instantLoadInfo != null) {
            bindInstantLoadInfo(instantLoadInfo);
        } else {
            detailsProgressBar.setVisibility(View.GONE);
            slideshowPager.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            detailsLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            // SKU is needed only when VARIANT_ID was 0, for the lookup in bindProductDetails.
            String sku = getArguments().getString("SKU");
            bindProductDetails(productData, productId, variantId, sku, categoryTitle);
            checkPincodeDelivery(productData.getUrlPath(), productData.getSlug());
        }
    }

    @Override
    public void onImageSelected(Image image) {
        listener.onImageSelected(image);
    }

    public void bindInstantLoadInfo(ProductInstantLoadInfo info) {
        if (info != null) {
            // The transition name is the image URL, which a matching shared-element transition
            // needs.
            imageView.setTransitionName(info.getImageUrl());
            AppUtils.loadImage(Glide.with(getActivity()), context, info.getImageUrl(), imageView);
        }
        variantId = info.getVariantId();
        // Without a detailed name, the title is the product name with stripParenthetical applied.
        String title =
                (info.getDisplayDetailedName() == null || info.getDisplayDetailedName().isEmpty())
                        ? AppUtils.stripParenthetical(info.getProductName())
                        : info.getDisplayDetailedName();
        titleView.setText(title);
        brandView.setText(info.getBrandName());
        if (!TextUtils.isEmpty(info.getProductTag())) {
            productTagView.setText(info.getProductTag().toUpperCase());

        } else {
            productTagView.setVisibility(View.GONE);
        }
        rootView.setBackgroundColor(getResources().getColor(ColorRes.instant_load_background));

        // 4 is View.INVISIBLE, which keeps the pager's space; 8 is View.GONE. The sections stay
        // hidden until onListEnd or showProductDetails reveals them.
        slideshowPager.setVisibility(4);
        detailsLayout.setVisibility(8);
        infoLayout.setVisibility(8);
        // Sends a screen-view event using the product name for both of its name fields.
        ProfileEvent profileEvent =
                new ProfileEvent(info.getProductName(), info.getProductName(), EventKeys.PRODUCT);
        MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(profileEvent);
    }
}
