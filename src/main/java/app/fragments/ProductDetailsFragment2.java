/*
 * Shows a product detail page for a product sold in sets and fabrics. Each factory puts either
 * preview info or the full product payload into the arguments. onCreate reads the arguments and
 * builds the image lists and adapters, and onViewCreated wires the views and then shows either the
 * preview or the full page. bindProduct renders the whole page from productDetails and runs again
 * after setProductDetails and on each pincode change. Picking a set calls onVariantChosen, which
 * refreshes only what depends on the set, and a picked fabric is handed to the host listener. A
 * broadcast receiver and an event bus subscription, registered between onResume and onPause, drive
 * the story section and story tile taps.
 */
package app.fragments;

import com.bumptech.glide.Glide;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.razorpay.affordability.Widget;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.data.ProductInstantLoadInfo;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.sofa.Fabric;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductDetailResponse;
import com.calvitra.catalog.data.taxon.ProductProperty;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.storytellings.StoryTelling;
import com.calvitra.catalog.storytellings.StoryTellingResponse;
import com.calvitra.catalog.storytellings.StoryTellingResponse.StoryTellingResponseData.StoryTellingContent;
import com.calvitra.catalog.views.CompactFabricSelectorView;
import com.calvitra.catalog.views.FontedButton;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.PagerWrapper;
import com.calvitra.catalog.views.ProductDetailsScrollView;
import com.calvitra.catalog.views.WishListView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.RazorpayOffersLoader;
import app.analytics.SingletonRegistry;
import app.api.CalviTraApi;
import app.callbacks.ListUpdateListener;
import app.catalog.ui.ImageSlidePagerAdapter;
import app.database.CatalogStore;
import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;
import app.util.FontLoader;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the fabric picker, variant picker, fabric selector and image list callbacks, so every
 * picker and pager reports back here; this fragment holds the selected set and fabric that those
 * callbacks read.
 */
public class ProductDetailsFragment2 extends ProductDetailsBaseFragment implements
        FabricPickerDialog.FabricPickerTarget, VariantPickerDialog.VariantHost, ListUpdateListener, CompactFabricSelectorView.FabricSelectorListener {

    public static final String LOG_TAG = "j4.U";

    private TextView nameText;
    private TextView brandText;
    private TextView tagText;
    private TextView presentationText;

    private PagerWrapper slideshowPager;
    private LinearLayout fabricContainer;
    private CompactFabricSelectorView fabricSelector;

    private PagerWrapper dimensionPager;
    private LinearLayout dimensionContainer;

    private PagerWrapper floorplanPager;
    private LinearLayout floorplanContainer;

    private View contentView;

    private WishListView wishListView;
    private FontedButton buyButton;
    private FontedTextView outOfStockText;

    private ImageView productImageView;

    private ProgressBar detailsProgressBar;

    private View detailsContainer;
    private LinearLayout loadingContainer;
    private LinearLayout instantLoadContainer;

    private LinearLayout sectionTwoLayout;

    /**
     * The set currently shown. It is null until bindProduct first runs, and price, stock, tag,
     * images and analytics all read it, so the methods that dereference it must only run after
     * bindProduct.
     */
    private Variant selectedVariant;
    /**
     * The fabric entry whose product id matches this product, set by selectFabric. onFabricPicked
     * compares it by reference to ignore a pick of the current fabric.
     */
    private Fabric selectedFabric;
    private String categoryTitle;
    /**
     * Set by the in-progress broadcast and cleared by the complete and error broadcasts; while it
     * is true, renderStoryBlocks skips drawing a non-empty section.
     */
    private boolean iconFontDownloading = false;
    /**
     * Counts COMPLETE broadcasts; the shown code only ever increments it.
     */
    private int iconFontRetryCount = 0;

    /**
     * Full product payload, taken from the arguments or passed to setProductDetails. It stays null
     * while only preview info is shown, which is why toggleWishlist, the share click and the
     * receiver check it.
     */
    private ProductDetailResponse.Data productDetails;
    private ProductInstantLoadInfo instantLoadInfo;

    /**
     * Product images split by tag in sortImagesByTag. The lists are created once in onCreate and
     * refilled in place, so they must exist before bindProduct runs.
     */
    private List mainImages;
    private List dimensionImages;
    private List floorplanImages;

    /**
     * Created in onCreate with empty lists and attached to their pagers in onViewCreated; later
     * content changes go through replaceImages.
     */
    private ImageSlidePagerAdapter slideshowAdapter;
    private ImageSlidePagerAdapter dimensionAdapter;
    private ImageSlidePagerAdapter floorplanAdapter;
    private Widget razorpayWidget;

    public ProductDetailsFragment2() {
    }

    /**
     * Requests story content for this product id and renders it. Section two is cleared when there
     * is no activity or no body on success, and whenever the request fails. Called from
     * bindProduct and again after each icon font download completes.
     */
    private void loadStoryTellings() {
        final CalviTraApi api = CalviTraApi.getInstance(getActivity().getApplicationContext());
        api.fetchStoryTelling("PRODUCT", String.valueOf(productDetails.getId()), new Callback<StoryTellingResponse>() {
            @Override
            public void success(StoryTellingResponse storyTellingResponse, Response response) {
                // Rendering needs both a live activity to inflate views and a response body;
                // otherwise the section is hidden so nothing stale stays on screen.
                if (ProductDetailsFragment2.this.getActivity() != null && storyTellingResponse != null) {
                    ArrayList<StoryTellingContent> storyTellingContents = (ArrayList<StoryTellingContent>) storyTellingResponse.getData().getStoryTellingContent();
                    renderStoryTellings(storyTellingContents);
                    return;
                }
                hideSectionTwo();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failure that arrives after the fragment is detached is ignored, because hiding
                // the section would touch views of a dead screen.
                if (ProductDetailsFragment2.this.getActivity() == null) return;
                hideSectionTwo();
            }
        });
    }

    /**
     * Rebuilds the payment offers widget for the current set, and is skipped once the fragment has
     * no activity.
     */
    @Override
    public void onRefresh() {
        if (getActivity() == null) return;
        renderRazorpayWidget();
    }

    /**
     * Gives the selected fabric's product id to the fabric picker, so selectFabric must have found
     * a match first.
     */
    @Override
    public String getFabricType() {
        return selectedFabric.getProductId();
    }

    @Override
    public String getScreenName() {
        return "SOFA DETAILS";
    }

    /**
     * Opens the product dialog with the set's discounted price cast to int, which truncates
     * (12499.9 becomes 12499), then logs the offer click under the set's SKU.
     */
    @Override
    public void onFilterRemoved(String filterName) {
        showProductDialog((int) selectedVariant.getDiscountedPrice(), selectedVariant.getName());
        BaseProductDetailsAnalyticsHelper.trackOfferClicked(getScreenName(), filterName, selectedVariant.getSku());
    }

    /**
     * Maps a story position name to its container. Only SECTION_2 is known, and any other position
     * yields null, which renderStoryBlocks skips.
     */
    private LinearLayout findSectionLayout(String sectionName) {
        LinearLayout sectionLayout = null;
        if (sectionName.equals("SECTION_2")) sectionLayout = this.sectionTwoLayout;
        return sectionLayout;
    }

    /**
     * Clears and refills the three image lists by exact tag match, and images with any other tag
     * or a null tag are dropped. Clearing first keeps a rebind, such as after a pincode change,
     * from duplicating images.
     */
    private void sortImagesByTag() {
        mainImages.clear();
        dimensionImages.clear();
        floorplanImages.clear();
        for (Image productImage : productDetails.getImages()) {
            if ("Main".equals(productImage.getTag())) {
                mainImages.add(productImage);
            } else if ("Dimensions".equals(productImage.getTag())) {
                dimensionImages.add(productImage);
            } else if ("Floorplan".equals(productImage.getTag())) {
                floorplanImages.add(productImage);
            }
        }
    }

    private void hideRazorpayWidget() {
        razorpayWidget.setVisibility(View.GONE);
    }

    /**
     * Removes inflated story views as well as hiding the layout, so a later render starts from an
     * empty container.
     */
    private void hideSectionTwo() {
        sectionTwoLayout.removeAllViews();
        sectionTwoLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a recently viewed entry from the given set and stores it. The image is the set's base
     * image, or else the first Main image; with neither, the method returns and nothing is saved.
     */
    private void saveRecentlyViewed(int productId, String productName, Variant variant) {

        //Save Recently Viewed Product

        RecentlyViewed recentlyViewed = new RecentlyViewed();
        recentlyViewed.setProductId(productId);
        recentlyViewed.setVariantId(variant.getId());
        recentlyViewed.setProductName(productName);
        recentlyViewed.setDisplayPrice(variant.getDisplayPrice());
        recentlyViewed.setDisplayDiscountPrice(variant.getDisplayDiscountedPrice());
        if (variant.getBaseImageUrl() != null) {
            recentlyViewed.setImageURL(variant.getBaseImageUrl());
        } else if (mainImages.size() > 0) {
            Image productImage = (Image) mainImages.get(0);
            recentlyViewed.setImageURL(productImage.getUrl());
        } else {
            return;
        }
        // The creation time is taken at save time, so viewing the product again gives a newer
        // timestamp.
        recentlyViewed.setCreationTime(System.currentTimeMillis());
        recentlyViewed.setProductTemplate(variant.getProductTemplate());
        recentlyViewed.setPrimaryTaxonName(productDetails.getPrimaryTaxon().getName());
        recentlyViewed.setPrimaryTaxonPermalink(productDetails.getPrimaryTaxon().getPermalink());
        CatalogStore.getInstance(getActivity()).insertRecentlyViewed(recentlyViewed);
    }

    /**
     * Factory for opening with preview info only. onCreate reads it under sofa_info, and
     * productDetails stays null until setProductDetails is called.
     */
    public static ProductDetailsFragment2 newInstance(ProductInstantLoadInfo instantLoadInfo, String categoryTitle) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("sofa_info", instantLoadInfo);
        arguments.putString("category_title", categoryTitle);

        final ProductDetailsFragment2 fragment = new ProductDetailsFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Request code 10 is the one toggleWishlist uses to launch login, so after a successful login
     * the wishlist toggle is retried.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            toggleWishlist();
        }
    }

    /**
     * Factory for opening with the full payload under sofa_details_response; with no preview info,
     * onViewCreated binds the product at once.
     */
    public static ProductDetailsFragment2 newInstance(ProductDetailResponse.Data sofaDetailsResponse, String categoryTitle) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("sofa_details_response", sofaDetailsResponse);
        arguments.putString("category_title", categoryTitle);

        final ProductDetailsFragment2 fragment = new ProductDetailsFragment2();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Logs add-to-cart through both analytics calls with the selected SKU and discounted price,
     * then opens order details for the selected set's id.
     */
    private void trackBuyNow() {
        AnalyticsTracker.trackAddToCart("SOFA DETAILS", selectedVariant.getSku(), productDetails.getName());
        AnalyticsTracker.logFacebookAddToCart(getActivity(), selectedVariant.getSku(), selectedVariant.getDiscountedPrice());
        AppUtils.openOrderDetails(getActivity(), selectedVariant.getId());
    }

    /**
     * Loads payment offers for the selected set's discounted price into the widget. Nothing
     * happens before a set is chosen, and any exception, including a detached fragment, is only
     * logged to Crashlytics so the rest of the page still renders.
     */
    private void renderRazorpayWidget() {
        if (selectedVariant == null) {
            return;
        }
        try {
            FragmentActivity activity = getActivity();
            // A detached fragment becomes an exception here, caught below, instead of a null
            // activity passed to the loader.
            Objects.requireNonNull(activity);
            double amount = selectedVariant.getDiscountedPrice();
            // The price is multiplied by 100 and rounded to the nearest whole paisa. For
            // example, 12499.5 becomes 1249950.
            int amt = (int) Math.round(amount * 100);
            RazorpayOffersLoader loader = new RazorpayOffersLoader((Activity) activity, amt, razorpayWidget, getContext());
            loader.loadOffers();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().log("Razorpay widget render failed, Error:" + e.getMessage());
        }
    }

    /**
     * Filters the dimension and floorplan images to the selected set. Each pager is hidden when
     * nothing matches; otherwise it is reset to page 0, shown and resized to its images.
     */
    private void updateColourAndFloorplanImages() {
        List selectedVariantImages = new ArrayList();
        // This local list shadows the field of the same name, so the field is read as
        // this.floorplanImages in the second loop.
        List floorplanImages = new ArrayList();

        for (Image image : (List<Image>) dimensionImages) {
            // A set without components matches dimension images by its own name; a set with
            // components matches images named in them. For a set named X with components [A, B],
            // images A and B are kept and an image named X is not.
            if (selectedVariant.getComponents().isEmpty() && selectedVariant.getName().equals(image.getName())) {
                selectedVariantImages.add(image);
            } else if (selectedVariant.getComponents().contains(image.getName())) {
                selectedVariantImages.add(image);
            }
        }

        // Floorplan images only ever match on the set's own name, whatever its components.
        for (Image image : (List<Image>) this.floorplanImages) {
            if (selectedVariant.getName().equals(image.getName())) {
                floorplanImages.add(image);
            }
        }

        // Both adapters are updated before the visibility check, so a hidden pager holds no images
        // from the previous set.
        dimensionAdapter.replaceImages(selectedVariantImages);
        floorplanAdapter.replaceImages(floorplanImages);

        if (selectedVariantImages.isEmpty()) {
            dimensionContainer.setVisibility(View.GONE);
        } else {
            dimensionPager.reset();
            dimensionPager.setViewPagerState(0);
            dimensionContainer.setVisibility(View.VISIBLE);
            resizePager(selectedVariantImages, dimensionPager);
        }

        if (floorplanImages.isEmpty()) {
            floorplanContainer.setVisibility(View.GONE);
        } else {
            floorplanPager.reset();
            floorplanPager.setViewPagerState(0);
            floorplanContainer.setVisibility(View.VISIBLE);
            resizePager(floorplanImages, floorplanPager);
        }
    }

    /**
     * Pushes the Main images into the slideshow. The pager is reset to page 0 and resized only
     * when there is at least one image.
     */
    private void updateSlideshow() {
        slideshowAdapter.replaceImages(mainImages);
        if (!mainImages.isEmpty()) {
            slideshowPager.reset();
            slideshowPager.setViewPagerState(0);
            resizePager(mainImages, slideshowPager);
        }
    }

    /**
     * Shows the set's tag in upper case, or hides the label when the tag is null or empty.
     */
    private void updateProductTag() {
        String tag = selectedVariant.getProductTag();
        if (TextUtils.isEmpty(tag)) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setText(tag.toUpperCase());
            tagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Looks for the fabric whose product id string equals this product's id, so id 42 matches
     * "42", and the first match wins. If selectedFabric is still null after the loop, the fabric
     * row is hidden; otherwise the selector gets all colours and the selected one.
     */
    private void selectFabric() {
        String productId = productDetails.getId() + "";
        List<Fabric> fabricColours = productDetails.getAllFabricColours();
        for (Fabric fabric : fabricColours) {
            if (productId.equals(fabric.getProductId())) {
                selectedFabric = fabric;
                break;
            }
        }

        if (selectedFabric == null) {
            fabricContainer.setVisibility(View.GONE);
        } else {
            fabricSelector.setFabrics(fabricColours, selectedFabric);
        }
    }

    private void updatePresentation() {
        presentationText.setText(selectedVariant.getPresentation());
    }

    /**
     * Null or empty content leaves section two as it is. Each entry is routed by its position name
     * to a section layout.
     */
    private void renderStoryTellings(ArrayList<StoryTellingContent> storyTellingContents) {
        if (storyTellingContents == null || storyTellingContents.size() == 0) {
            return;
        }

        for (StoryTellingContent content : storyTellingContents) {
            renderStoryBlocks(content.getStoryBlocks(), content.getPosition());
        }
    }

    /**
     * Uses the value of the first hidden property named video, ignoring case. When there is none
     * or it is empty, a fixed default URL is used, so showSofaDetails always receives a non-empty
     * URL.
     */
    private void setupVideo() {
        String videoUrl = null;
        for (ProductProperty property : productDetails.getProductHiddenProperties()) {
            if ("video".equalsIgnoreCase(property.getName())) {
                videoUrl = property.getValue();
                break;
            }
        }
        if (TextUtils.isEmpty(videoUrl)) {
            videoUrl = "https://www.youtube.com/watch?v=SNpu3WAG5MQ";
        }
        showSofaDetails(videoUrl, productDetails.getName());
    }

    /**
     * Renders the whole page from productDetails. It picks the set and sorts the images, refreshes
     * every section, and starts the network-backed parts (offers, delivery SLA, stories, similar
     * products). It then scrolls to the top, records the view and logs analytics. It runs on the
     * first bind, after setProductDetails and on each pincode change, so each step must cope with
     * being repeated.
     */
    private void bindProduct() {

        int backgroundColor = getResources().getColor(ColorRes.details_background);
        contentView.setBackgroundColor(backgroundColor);
        if (selectedVariant != null) {
            // Keep the previously chosen set if it still exists, otherwise fall back to the first one
            Variant matchingVariant = productDetails.getSets().get(0);
            // For example, if the chosen set was named L-shape and the new payload still has a set
            // with that name, that new instance becomes selected, and its prices and stock come
            // from the fresh payload.
            for (Variant variant : productDetails.getSets()) {
                if (selectedVariant.getName().equals(variant.getName())) {
                    matchingVariant = variant;
                    break;
                }
            }
            selectedVariant = matchingVariant;
        } else {
            // The first bind always takes the first set, so the payload must contain at least one
            // set.
            selectedVariant = productDetails.getSets().get(0);
        }

        // Sorting must come before updateSlideshow, updateColourAndFloorplanImages and
        // saveRecentlyViewed, which all read the sorted lists.
        sortImagesByTag();

        nameText.setText(productDetails.getName());
        brandText.setText(selectedVariant.getBrandName());

        updateProductTag();
        updateSlideshow();
        selectFabric();
        updatePresentation();
        renderRazorpayWidget();
        fetchDeliverySla(selectedVariant.getSku());
        updateLikeState();
        updateColourAndFloorplanImages();
        setupVideo();
        showProductProperties(productDetails.getDescription(), productDetails.getProductAndVariantProperties(selectedVariant), productDetails.getProductInfoSlugs());
        showInfoFragment(productDetails.getDescription(), productDetails.getProductAndVariantProperties(selectedVariant), productDetails.getProductInfoSlugs());
        showPriceDetails(selectedVariant.getDisplayPrice(), selectedVariant.getDisplayDiscountedPrice(), selectedVariant.getPrice(), selectedVariant.getDiscountedPrice(), selectedVariant.getDiscountTag());
        updateStockState();

        showProductPager(productDetails.getId());

        showSofaFragment(productDetails.getMasterSku());
        showSimilarProducts(productDetails.getProductId(), productDetails.getPrimaryTaxon().getPermalink(), productDetails.getName());
        loadStoryTellings();
        showDeliveryFragment();

        // Scrolls back to the top so a rebind, such as after a pincode change, shows the page from
        // the start.
        scrollView.scrollTo(0, 0);

        // The recently viewed entry is built from the first set in the list, whichever set is
        // selected.
        saveRecentlyViewed(productDetails.getId(), productDetails.getName(), productDetails.getSets().get(0));

        AnalyticsTracker.trackProductDetail("SOFA DETAILS", selectedVariant.getSku(), productDetails.getName(), categoryTitle);
        AnalyticsTracker.trackVariantContentView(getActivity(), categoryTitle, selectedVariant);
    }

    /**
     * Without saleable stock, the button shows the out-of-stock action text in upper case and the
     * label appears. onClick then sends the button to the listener's onVariantChosen instead of
     * checkout.
     */
    private void updateStockState() {
        if (selectedVariant.hasSaleableStock()) {
            buyButton.setText(getString(StringRes.buy_now));
            outOfStockText.setVisibility(View.GONE);
        } else {
            buyButton.setText(getString(StringRes.out_of_stock_action).toUpperCase());
            outOfStockText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the like state by master variant id, the same id that the add and remove wishlist
     * requests send.
     */
    private void updateLikeState() {
        Context context = getActivity().getApplicationContext();
        boolean isLiked = FontLoader.isInWishlist(context, this.productDetails.getMasterVariantId());
        wishListView.setLiked(isLiked);
    }

    /**
     * Registers one receiver for four actions. The icon font download progress, completion and
     * error actions drive story rendering, and a pincode change clears the delivery SLA map and
     * rebinds the page.
     */
    private void registerIconFontReceiver() {
        BroadcastReceiver iconFontReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts without an action are ignored, so the equals checks below never run
                // on null.
                if (intent.getAction() == null) return;
                if (intent.getAction().equals("com.calvitra.intent.action.ICOFONT_DOWNLOAD_COMPLETE")) {
                    // Each COMPLETE broadcast clears the downloading flag, raises the retry count
                    // and, once the product is bound, loads the story blocks again.
                    iconFontDownloading = false;
                    iconFontRetryCount++;
                    // productDetails is still null while only preview info is shown, and
                    // loadStoryTellings needs its id.
                    if (productDetails != null) loadStoryTellings();
                } else if (intent.getAction().equals("com.calvitra.intent.action.ICOFONT_DOWNLOAD_INPROGRESS")) {
                    iconFontDownloading = true;
                } else if (intent.getAction().equals("com.calvitra.intent.action.ICOFONT_NOT_FOUND_ERROR")) {
                    // Without the icon font the story blocks cannot render, so section two is
                    // cleared and hidden.
                    hideSectionTwo();
                    iconFontDownloading = false;
                    FirebaseCrashlytics.getInstance().log("Icofont download error");
                } else if (intent.getAction().equals("com.calvitra.intent.action.PINCODE_CHANGE")) {
                    // The SLA map is cleared before rebinding, so the fetchDeliverySla call inside
                    // bindProduct runs against an empty map.
                    clearDeliverySlaMap();
                    bindProduct();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.ICOFONT_DOWNLOAD_COMPLETE");
        intentFilter.addAction("com.calvitra.intent.action.ICOFONT_DOWNLOAD_INPROGRESS");
        intentFilter.addAction("com.calvitra.intent.action.ICOFONT_NOT_FOUND_ERROR");
        intentFilter.addAction("com.calvitra.intent.action.PINCODE_CHANGE");
        registerReceiver(iconFontReceiver, intentFilter);
    }

    /**
     * Sets this fragment as the dialog's target with request code 11. The fragment implements
     * FabricPickerTarget, whose getFabrics, getFabricType and onFabricPicked are defined here.
     */
    private void showFabricDialog() {
        FabricPickerDialog dialog = FabricPickerDialog.newInstance();
        dialog.setTargetFragment(this, 11);
        dialog.show(getFragmentManager(), FabricPickerDialog.TAG);
        AnalyticsTracker.trackScreenEvent("SOFA DETAILS", "SOFA DETAILS", "Click_color&fabric", "");
    }

    /**
     * Sets this fragment as the dialog's target with request code 12. The VariantHost methods
     * getVariants, getSelectedIndex and onVariantChosen are defined here.
     */
    private void showConfigurationDialog() {
        VariantPickerDialog dialog = VariantPickerDialog.newInstance();
        dialog.setTargetFragment(this, 12);
        dialog.show(getFragmentManager(), VariantPickerDialog.TAG);
        AnalyticsTracker.trackScreenEvent("SOFA DETAILS", "SOFA DETAILS", "Click_setConfig", "");
    }

    /**
     * Ignores unknown positions and hides the section for an empty block list. Otherwise, unless
     * the icon font is still downloading, it clears and inflates the section and hides it again if
     * the result is not valid. A render skipped during download is retried when the COMPLETE
     * broadcast calls loadStoryTellings.
     */
    private void renderStoryBlocks(List storyBlocks, String position) {
        final LinearLayout sectionLayout = findSectionLayout(position);
        if (sectionLayout == null) return;
        if (storyBlocks.size() == 0) {
            sectionLayout.setVisibility(View.GONE);
        } else {
            if (iconFontDownloading) return;
            // Clearing before inflating keeps a repeated load from stacking a second copy of the
            // blocks.
            sectionLayout.removeAllViews();
            sectionLayout.setVisibility(View.VISIBLE);
            StoryTelling storyTelling = new StoryTelling(Glide.with(getActivity()), getActivity().getApplicationContext(), sectionLayout, storyBlocks);
            storyTelling.inflateStoryTellingView();
            if (!storyTelling.isLayoutValid()) {
                sectionLayout.removeAllViews();
                sectionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A logged-out user is sent to login with request code 10, and onActivityResult calls this
     * method again after a successful login. Otherwise the heart flips at once and an add or
     * remove request is sent for the master variant. On success the returned compact wishlist is
     * cached; on failure a toast is shown.
     */
    private void toggleWishlist() {
        AppPreferences appPreferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        if (!appPreferences.isLoggedIn()) {
            //User is not loggedIn. We will take them to Login Page
            Toast.makeText(getActivity().getApplicationContext(), StringRes.login_to_wishlist, Toast.LENGTH_SHORT).show();
            Intent loginActivityIntent = new Intent(getContext(), UserAccountActivity.class);
            loginActivityIntent.putExtra("screen_name", "login");
            startActivityForResult(loginActivityIntent, 10);
            return;
        }

        // The master variant id comes from the full payload, so nothing is sent while only preview
        // info exists.
        if (productDetails == null) return;

        final WishListView wishListView = (WishListView) contentView.findViewById(ResourceIdsPrimary.iv_wishlist);
        final Context context = getActivity().getApplicationContext();
        final CalviTraApi api = CalviTraApi.getInstance(context);
        if (!wishListView.isLiked()) {

            Callback<WishlistCompactResponse> callback = new Callback<WishlistCompactResponse>() {
                @Override
                public void success(WishlistCompactResponse wishlist, Response response) {
                    Toast.makeText(context, StringRes.added_to_wishlist, Toast.LENGTH_SHORT).show();
                    AppCache.getInstance(context).saveCompactWishlist(wishlist);
                }

                @Override
                public void failure(RetrofitError error) {
                    final String errMessage = context.getString(StringRes.network_error);
                    // A network error gets its own add-failed text, and any other error shows its
                    // own localized message.
                    if (errMessage.equals(error.getLocalizedMessage())) {
                        Toast.makeText(context, StringRes.add_to_wishlist_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            wishListView.setLiked(true);
            api.addToWishlist(productDetails.getMasterVariantId(), callback);
            BaseProductDetailsAnalyticsHelper.trackAddToWishlist("SOFA DETAILS", selectedVariant);
        } else {
            Callback<WishlistCompactResponse> callback = new Callback<WishlistCompactResponse>() {
                @Override
                public void success(WishlistCompactResponse wishlist, Response response) {
                    Toast.makeText(context, StringRes.removed_from_wishlist, Toast.LENGTH_SHORT).show();
                    AppCache.getInstance(context).saveCompactWishlist(wishlist);
                }

                @Override
                public void failure(RetrofitError error) {
                    final String errMessage = context.getString(StringRes.network_error);

                    // Same split as for adding: a network error shows the remove-failed text, and
                    // anything else shows the error's own message.
                    if (errMessage.equals(error.getLocalizedMessage())) {
                        Toast.makeText(context, StringRes.remove_from_wishlist_error, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            wishListView.setLiked(false);
            api.removeFromWishlist(productDetails.getMasterVariantId(), callback);
            BaseProductDetailsAnalyticsHelper.trackRemoveFromWishlist(categoryTitle, selectedVariant);
        }
    }

    /**
     * Taps in the compact selector take the same path as picks from the fabric dialog.
     */
    @Override
    public void onFabricSelected(Fabric fabric) {
        onFabricPicked(fabric);
    }


    @Override
    public void onItemRemoved(int position) {
        super.onItemRemoved(position);
        if (position == 5) {
            hideRazorpayWidget();
        }
    }

    @Override
    public List getVariants() {
        return productDetails.getSets();
    }


    @Override
    public int getSelectedIndex() {
        return selectedVariant.getId();
    }

    /**
     * Receives story tile taps posted on the event bus, only while the fragment is registered
     * between onResume and onPause. Empty tokens are ignored. Otherwise the tap is logged, and the
     * link opens in a web view when AppUtils reports it as not an in-app deep link, else through
     * AppUtils.openUrl.
     */
    @Subscribe
    public void OnStoryTellingViewClick(SingletonRegistry.TokenHolder tokenHolder) {
        final String deepLinkUrl = tokenHolder.getToken();
        if (!TextUtils.isEmpty(deepLinkUrl)) {
            AnalyticsTracker.trackStoryTellingClick("SOFA DETAILS", categoryTitle, deepLinkUrl, productDetails.getName(), productDetails.getMasterSku());
            if (AppUtils.isNotInAppDeeplink(deepLinkUrl)) {
                CommonActivity.startWebView(getActivity(), deepLinkUrl);
            } else {
                AppUtils.openUrl(getActivity(), deepLinkUrl, null);
            }
        }
    }

    /**
     * Swaps the preview image for the slideshow and shows the loading and details containers.
     */
    @Override
    public void onListEnd() {
        slideshowPager.setVisibility(View.VISIBLE);
        productImageView.setVisibility(View.GONE);

        loadingContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public List getFabrics() {
        return productDetails.getFabricTypes();
    }

    /**
     * Picking the fabric object that is already selected does nothing. Any other fabric is passed
     * to the host listener with its product id, master variant id and SKU, and this fragment's own
     * state is not changed here.
     */
    @Override
    public void onFabricPicked(Fabric fabric) {
        if (fabric == selectedFabric) {
            return;
        }

        listener.onItemClicked(fabric.getProductId(), fabric.getMasterVariantId(), fabric.getSku(), categoryTitle);
        AnalyticsTracker.trackScreenEvent("SOFA DETAILS", "SOFA DETAILS", "Select_color&fabric", fabric.getName());
    }

    /**
     * Shows preview data (image, name, brand, tag) while the full payload is pending. The image
     * URL is used as the view's transition name for shared-element transitions.
     */
    public void bindInstantLoadInfo(ProductInstantLoadInfo instantLoadInfo) {
        if (instantLoadInfo != null) {
            productImageView.setTransitionName(instantLoadInfo.getImageUrl());
            AppUtils.loadImage(Glide.with(getActivity()), getContext(),
                    instantLoadInfo.getImageUrl(), productImageView);
        }
        nameText.setText(instantLoadInfo.getProductName());
        brandText.setText(instantLoadInfo.getBrandName());
        if (!TextUtils.isEmpty(instantLoadInfo.getProductTag())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(instantLoadInfo.getProductTag().toUpperCase());
        } else {
            tagText.setVisibility(View.GONE);
        }
        // Hides the loading containers and applies the preview background; bindProduct later
        // switches to the details background.
        instantLoadContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.GONE);
        int backgroundColor = getResources().getColor(ColorRes.instant_load_background);
        contentView.setBackgroundColor(backgroundColor);
    }

    @Override
    public String getProductSku() {
        return selectedVariant.getSku();
    }

    @Override
    public String getProductName() {
        return productDetails.getName();
    }


    @Override
    protected void refresh() {
    }

    @Override
    public void onItemAdded(int position) {
        super.onItemAdded(position);
    }

    /**
     * Counts slideshow taps in preferences only while the stored count is 3 or less, so it stops
     * at 4 (3 becomes 4, then stays). It tracks the slideshow event only when a page type is
     * given, then forwards the images and position to the listener with the selected SKU.
     */
    @Override
    public void onItemsReplaced(ArrayList images, int position, String referrer, String pageType, String origin) {
        final AppPreferences appPreferences = AppPreferences.getInstance(getActivity().getApplicationContext());
        if (appPreferences.getNumberSlideshowClicked() <= 3) {
            appPreferences.setNumberSlideshowClicked(appPreferences.getNumberSlideshowClicked() + 1);
        }

        if (!TextUtils.isEmpty(pageType)) {
            BaseProductDetailsAnalyticsHelper.trackProductSlideshow("SOFA DETAILS", pageType, position, selectedVariant.getSku(), "product");
        }

        listener.onItemsAppended(images, position, pageType, selectedVariant.getSku());
    }

    @Override
    public void onImageSelected(Image image) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
            // The price container and the delivery box both open the pincode dialog for the
            // selected SKU.
            if (id == ResourceIdsPrimary.ll_price_container) {
                showPincodeDialog(selectedVariant.getSku());
            } else if (id == ResourceIdsPrimary.delivery_box) {
                showPincodeDialog(selectedVariant.getSku());
            } else if (id == ResourceIdsPrimary.btn_buy_now) {
                // Checkout only starts when the set has saleable stock; otherwise the set is
                // handed to the listener with the product referrer.
                if (selectedVariant.hasSaleableStock()) {
                    trackBuyNow();
                } else {
                    listener.onVariantChosen(selectedVariant, "product");
                }
            } else if (id == ResourceIdsPrimary.ll_display_configurations
            // Tapping the out-of-stock label also opens the configuration picker, so the
            // user can choose another set.
                    || id == ResourceIdsPrimary.tv_out_of_stock) {
                showConfigurationDialog();
            } else if (id == ResourceIdsPrimary.iv_share) {
                // Nothing follows the if chain, so returning here ends the click like the other
                // branches.
                if (productDetails == null) return;
                shareProduct(ShareType.GENERAL, productDetails.getName(), productDetails.getUrl(), null);
            } else if (id == ResourceIdsPrimary.iv_wishlist) {
                toggleWishlist();
            }

    }

    /**
     * Applies a set picked in the configuration dialog and refreshes only what depends on the set.
     * Name, brand, fabric, slideshow, video, properties, stories and the recently viewed entry
     * stay as bindProduct left them.
     */
    @Override
    public void onVariantChosen(Variant variant) {
        selectedVariant = variant;
        updateProductTag();
        updatePresentation();
        renderRazorpayWidget();
        fetchDeliverySla(selectedVariant.getSku());
        updateColourAndFloorplanImages();
        showPriceDetails(selectedVariant.getDisplayPrice(), selectedVariant.getDisplayDiscountedPrice(), selectedVariant.getPrice(), selectedVariant.getDiscountedPrice(), selectedVariant.getDiscountTag());
        updateStockState();
        showDeliveryFragment();
        AnalyticsTracker.trackScreenEvent("SOFA DETAILS", "SOFA DETAILS", "Select_setConfig", variant.getName());
    }

    /**
     * Reads whichever argument key the factory used, so one of productDetails and instantLoadInfo
     * is null. It builds the image lists and adapters before onViewCreated attaches them, and
     * titles the task with the preview name or else the full product name.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        getActivity().startPostponedEnterTransition();

        productDetails = getArguments().getParcelable("sofa_details_response");
        categoryTitle = getArguments().getString("category_title");
        instantLoadInfo = getArguments().getParcelable("sofa_info");

        mainImages = new ArrayList();
        dimensionImages = new ArrayList();
        floorplanImages = new ArrayList();

        slideshowAdapter = new ImageSlidePagerAdapter(
                Glide.with(getActivity()), getContext(), new ArrayList(), "slideshow_image", this
        );

        dimensionAdapter = new ImageSlidePagerAdapter(
                Glide.with(getActivity()), getContext(), new ArrayList(), "dimension_image", this
        );
        floorplanAdapter = new ImageSlidePagerAdapter(
                Glide.with(getActivity()), getContext(), new ArrayList(), "floorplan_image", this
        );

        if (instantLoadInfo != null && instantLoadInfo.getProductName() != null) {
            getActivity().setTaskDescription(new ActivityManager.TaskDescription(instantLoadInfo.getProductName()));
        } else {
            getActivity().setTaskDescription(new ActivityManager.TaskDescription(productDetails.getName()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_sofa_details, container, false);
    }

    /**
     * Unregistering here pairs with the register in onResume, so bus events only arrive while the
     * fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        SingletonRegistry.getRegistry().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SingletonRegistry.getRegistry().register(this);
    }

    /**
     * Finds the views and sets click handlers. Then it either shows the preview and waits for
     * setProductDetails, or binds the full product and checks pincode delivery right away. The
     * receiver is registered last, once the first bind has run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        contentView = view.findViewById(ResourceIdsPrimary.content_container);
        scrollView = (ProductDetailsScrollView) view.findViewById(ResourceIdsPrimary.scroll);
        scrollView.setOnScrollChangedListener(this);

        nameText = (TextView) view.findViewById(ResourceIdsPrimary.tv_name);
        brandText = (TextView) view.findViewById(ResourceIdsPrimary.tv_brand);
        tagText = (TextView) view.findViewById(ResourceIdsPrimary.tv_tags);
        productImageView = (ImageView) contentView.findViewById(ResourceIdsPrimary.iv_product_image);
        detailsProgressBar = (ProgressBar) contentView.findViewById(ResourceIdsPrimary.progress_bar_3);
        instantLoadContainer = (LinearLayout) contentView.findViewById(ResourceIdsPrimary.instant_load_container);
        sectionTwoLayout = (LinearLayout) contentView.findViewById(ResourceIdsPrimary.ll_section_two);

        slideshowPager = (PagerWrapper) view.findViewById(ResourceIdsPrimary.pw_slideshow);
        slideshowPager.setAdapter(slideshowAdapter);

        fabricContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.fabric_container);
        fabricSelector = (CompactFabricSelectorView) view.findViewById(ResourceIdsPrimary.fabric_selector);
        fabricSelector.setCompactFabricSelectorViewListener(this);
        LinearLayout displayConfigurationsLayout = (LinearLayout) view.findViewById(ResourceIdsPrimary.ll_display_configurations);
        displayConfigurationsLayout.setOnClickListener(this);
        presentationText = (TextView) view.findViewById(ResourceIdsPrimary.tv_details_presentation);

        dimensionPager = (PagerWrapper) view.findViewById(ResourceIdsPrimary.pw_dimensions);
        dimensionPager.setAdapter(dimensionAdapter);
        dimensionContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.dimension_container);

        floorplanPager = (PagerWrapper) view.findViewById(ResourceIdsPrimary.pw_floorplan);
        floorplanPager.setAdapter(floorplanAdapter);
        floorplanContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.floorplan_container);

        loadingContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.container_progress);
        detailsContainer = view.findViewById(ResourceIdsPrimary.container_details);

        wishListView = (WishListView) view.findViewById(ResourceIdsPrimary.iv_wishlist);
        wishListView.setOnClickListener(this);

        buyButton = (FontedButton) view.findViewById(ResourceIdsPrimary.btn_buy_now);
        buyButton.setOnClickListener(this);

        outOfStockText = (FontedTextView) view.findViewById(ResourceIdsPrimary.tv_out_of_stock);
        outOfStockText.setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.delivery_box).setOnClickListener(this);
        view.findViewById(ResourceIdsPrimary.iv_share).setOnClickListener(this);

        razorpayWidget = contentView.findViewById(ResourceIdsPrimary.razorpay_widget);

        // Preview info takes precedence over the full payload; a fragment built by the details
        // factory has no preview and takes the else branch.
        if (instantLoadInfo != null) {
            bindInstantLoadInfo(instantLoadInfo);
        } else {
            instantLoadContainer.setVisibility(View.VISIBLE);
            detailsProgressBar.setVisibility(View.GONE);
            slideshowPager.setVisibility(View.VISIBLE);
            productImageView.setVisibility(View.GONE);
            loadingContainer.setVisibility(View.VISIBLE);
            detailsContainer.setVisibility(View.VISIBLE);
            bindProduct();
            checkPincodeDelivery(productDetails.getUrlPath(), productDetails.getSlug());
        }
        registerIconFontReceiver();
    }

    /**
     * Receives the full payload for a fragment opened with preview info. It shows the details
     * containers, rebuilds the options menu and binds the page, and because it touches views it
     * must run after onViewCreated.
     */
    public void setProductDetails(ProductDetailResponse.Data productDetails) {
        this.productDetails = productDetails;

        loadingContainer.setVisibility(View.VISIBLE);
        detailsContainer.setVisibility(View.VISIBLE);
        detailsProgressBar.setVisibility(View.GONE);
        instantLoadContainer.setVisibility(View.VISIBLE);
        getActivity().invalidateOptionsMenu();
        bindProduct();
        checkPincodeDelivery(this.productDetails.getUrlPath(), this.productDetails.getSlug());
    }

    /**
     * The compact selector's more-fabrics action opens the full fabric picker dialog.
     */
    @Override
    public void onMoreFabricsClicked() {
        showFabricDialog();
    }
}
