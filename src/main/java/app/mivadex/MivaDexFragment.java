/*
 * Shows a configurable product's detail screen from a MivaDexDetailResponse.Data passed in the
 * arguments bundle. onCreate reads the detail and category title and builds three image adapters.
 * onViewCreated finds views, attaches adapters and click listeners, then calls bindDetails to fill
 * every section and log analytics. The detail held in sofaDetail is shared state: choosing a set,
 * a pincode-change broadcast or refreshDetail updates it and re-renders part or all of the screen,
 * so onCreate must have run before any binding.
 */
package app.mivadex;

import com.bumptech.glide.Glide;

import app.res.R;

import app.catalog.ui.ImageSlidePagerAdapter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.razorpay.affordability.Widget;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.api2.model2.OptionType;
import com.calvitra.catalog.api2.model2.Set;
import com.calvitra.catalog.mivadex.model.MivaDexDetailResponse;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.views.PagerWrapper;
import com.calvitra.catalog.views.ProductDetailsScrollView;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.analytics.RazorpayOffersLoader;
import app.callbacks.ListUpdateListener;
import app.fragments.ProductDetailsBaseFragment;
import app.fragments.SetPickerDialog;

import v4.PopularCategoriesSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MivaDexFragment extends ProductDetailsBaseFragment implements PopularCategoriesSection.PopularCategoriesListener,
        SetPickerDialog.SetPickedListener, ListUpdateListener {

    public static final String TAG = "X3.a";

    private TextView titleText;
    private TextView brandText;
    private TextView presentationText;
    private PagerWrapper slideshowPager;
    private ImageSlidePagerAdapter slideshowAdapter;
    private LinearLayout dimensionContainer;
    private PagerWrapper dimensionPager;
    private ImageSlidePagerAdapter dimensionAdapter;

    private LinearLayout floorplanContainer;
    private PagerWrapper floorplanPager;
    private ImageSlidePagerAdapter floorplanAdapter;

    private Button buyButton;
    /**
     * Current product detail; almost every method reads it. onSetChosen changes its selected set
     * and refreshDetail replaces it.
     */
    private MivaDexDetailResponse.Data sofaDetail;
    private String categoryTitle;
    private Widget affordabilityWidget;
    private LinearLayout videoContainer;

    private void hideWidget() {
        affordabilityWidget.setVisibility(View.GONE);
    }

    /**
     * The two bundle keys written here must match the ones onCreate reads back.
     */
    public static MivaDexFragment newInstance(MivaDexDetailResponse.Data mivaDexDetail,
                                                       String categoryTitle) {

        Bundle args = new Bundle();
        args.putParcelable("configurable_sofa_detail_response", mivaDexDetail);
        args.putString("category_title", categoryTitle);
        MivaDexFragment fragment = new MivaDexFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The discounted price is scaled by 100 and truncated to int, e.g. 1299.5 becomes 129950. Any
     * exception, such as a detached activity failing requireNonNull or a null price breakup, is
     * caught and only logged to Crashlytics, so the rest of the binding continues.
     */
    private void renderRazorpayWidget() {
        try {
            new RazorpayOffersLoader(
                    ((Activity) Objects.requireNonNull(getActivity())),
                    (int) (sofaDetail.getSelectedSet().getPriceBreakup().getDiscountedPrice() * 100.0),
                    affordabilityWidget, getContext()).loadOffers();
        } catch (Exception e) {
            String errorMessage = "Razorpay widget render failed, Error:" + e.getMessage();
            FirebaseCrashlytics
                    .getInstance()
                    .log(errorMessage);

        }
    }

    /**
     * Replaces the adapter's images, then hides the whole container when none are left. Otherwise
     * it resets the pager to page 0 before showing it and sizing it to the images.
     */
    private void bindDimensionImages() {

        List<Image> dimensionImages = sofaDetail.getDimensionImages();
        dimensionAdapter.replaceImages(dimensionImages);

        if(dimensionAdapter.isEmpty()) {
            dimensionContainer.setVisibility(View.GONE);
        }
        else {
            dimensionPager.reset();
            dimensionPager.setViewPagerState(0);
            dimensionContainer.setVisibility(View.VISIBLE);
            resizePager(dimensionImages, dimensionPager);
        }
    }

    /**
     * Follows the same hide-or-reset pattern as the dimension images, using the floorplan adapter,
     * pager and container.
     */
    private void bindFloorplanImages() {

        List<Image> floorplanImages = sofaDetail.getFloorplanImages();
        floorplanAdapter.replaceImages(floorplanImages);

        if(floorplanAdapter.isEmpty()) {
            floorplanContainer.setVisibility(View.GONE);
        }
        else {
            floorplanPager.reset();
            floorplanPager.setViewPagerState(0);
            floorplanContainer.setVisibility(View.VISIBLE);
            resizePager(floorplanImages, floorplanPager);
        }
    }


    @Override
    public void onImageSelected(Image image) {
        // no-op
    }

    private void bindPresentation() {
        presentationText.setText(sofaDetail.getSelectedSet().getPresentation());
    }

    /**
     * Unlike the dimension and floorplan images, this hides the pager itself rather than a
     * container, and it does not call reset before returning to page 0.
     */
    private void bindSlideshow() {
        // image slideshow
        List<Image> slideshowImages = sofaDetail.getSlideshowImages();
        slideshowAdapter.replaceImages(slideshowImages);
        if (slideshowAdapter.isEmpty()) {
            slideshowPager.setVisibility(View.GONE);
        } else {
            slideshowPager.setViewPagerState(0);
            slideshowPager.setVisibility(View.VISIBLE);
            resizePager(slideshowImages,slideshowPager);
        }
    }

    /**
     * A PopularCategoriesSection is added only when option types exist. replace swaps out any
     * instance from an earlier bind, and commitAllowingStateLoss lets the commit go through even
     * after the fragment's state has been saved.
     */
    private void bindConfigurationOptions() {
        if(sofaDetail.getConfigurationOptions().getAllOptionTypes()!=null) {
            // populate using fragment
            PopularCategoriesSection popularCategoriesSection =
                    PopularCategoriesSection.newInstance(sofaDetail.getConfigurationOptions(),
                            sofaDetail.getSelectedOptionTypes(), "Configurable Sofa");

            getChildFragmentManager().beginTransaction().
                    replace(R.id.configuration_options,
                            popularCategoriesSection, PopularCategoriesSection.TAG).commitAllowingStateLoss();
        }
    }

    private void bindVideo() {
        String videoUrl = sofaDetail.getFirstVideoUrl();

        // An empty or null URL hides the video container. Otherwise the video is shown before the
        // container becomes visible.
        if (TextUtils.isEmpty(videoUrl)) {
            videoContainer.setVisibility(View.GONE);
        } else {
            showSofaDetails(videoUrl, sofaDetail.getName());
            videoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on first view creation, on a pincode-change broadcast and from refreshDetail, so each
     * step must cope with being repeated. The delivery SLA lookup and later pincode dialog use the
     * first component's SKU, so at least one component is required. A null price breakup is
     * recorded to Crashlytics but is still passed to showPrice.
     */
    private void bindDetails() {

        titleText.setText(sofaDetail.getDisplayProductName());
        brandText.setText(sofaDetail.getBrandName());

        bindSlideshow();
        bindConfigurationOptions();
        bindPresentation();
        renderRazorpayWidget();
        fetchDeliverySla(sofaDetail.getComponents().get(0).getSku());
        bindDimensionImages();
        bindFloorplanImages();
        bindVideo();
        showProductProperties("", sofaDetail.getVisibleProductProperties(),
                sofaDetail.getProductInfoSlugs());

        showInfoFragment("", sofaDetail.getVisibleProductProperties(),sofaDetail.getProductInfoSlugs());

        if(sofaDetail.getSelectedSet().getPriceBreakup() == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception
                    ("Price Breakup is null for: " + "sku = " + sofaDetail.getSku() + " product = " +
                            sofaDetail.getDisplayProductName() + " set or component = " +
                            sofaDetail.getSelectedSet().getPresentation()));
        }
        showPrice(sofaDetail.getSelectedSet().getPriceBreakup(),
                sofaDetail.getSelectedSet().getDiscountTag());
        showSimilarProducts(sofaDetail.getProductId(),
                sofaDetail.getPrimaryTaxon().getPermalink(), sofaDetail.getName());
        showProductPager(sofaDetail.getId());

        showSofaFragment(sofaDetail.getSku());

        showDeliveryFragment();

        // Scrolls to the top after all sections are bound, so a rebind shows the screen from the
        // start.
        scrollView.scrollTo(0,0);

        AnalyticsTracker.trackProductDetail("CONFIGURABLE SOFA", sofaDetail.getSku(), sofaDetail.getName(), categoryTitle);
        AnalyticsTracker.trackPriceBreakupView(getActivity(), categoryTitle, sofaDetail.getName(), sofaDetail.getSku(), sofaDetail.getSelectedSet().getPriceBreakup());
    }

    /**
     * The receiver reacts only to the pincode-change action and ignores intents with no action. It
     * rebinds only when a detail is present, clearing cached delivery SLA entries first so
     * bindDetails does not reuse entries from before the change.
     */
    private void registerPincodeReceiver() {
        // set up pincode change listener
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals("com.calvitra.intent.action.PINCODE_CHANGE")) {
                    if (sofaDetail != null) {
                        clearDeliverySlaMap();
                        bindDetails();
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvitra.intent.action.PINCODE_CHANGE");
        registerReceiver(receiver, filter);
    }

    /**
     * This fragment, which implements SetPickedListener, is set as the dialog's target with
     * request code 2.
     */
    private void showSetsDialog() {
        SetPickerDialog dialog = SetPickerDialog.newInstance(sofaDetail.getSetsWithComponents());
        dialog.setTargetFragment(this, 2);
        dialog.show(getFragmentManager(), SetPickerDialog.TAG);
    }

    @Override
    public void onItemRemoved(int fragmentType) {
        super.onItemRemoved(fragmentType);

        // Fragment type 5 hides the affordability widget after the base class has handled the
        // removal.
        if (fragmentType == 5) {
            hideWidget();
        }
    }

    @Override
    public void onItemAdded(int fragmentType) {
        super.onItemAdded(fragmentType);
    }

    /**
     * Rebinds only the parts that depend on the selected set: presentation, offers widget, price
     * and delivery. Images, configuration options and properties stay as they are.
     */
    @Override
    public void onSetChosen(Set set) {
        sofaDetail.setSelectedSet(set);
        bindPresentation();
        renderRazorpayWidget();
        showPrice(set.getPriceBreakup(), set.getDiscountTag());
        showDeliveryFragment();
        AnalyticsTracker.trackScreenEvent("CONFIGURABLE SOFA", "Configurable Sofa", "Select_setConfig", set.getPresentation());
    }

    /**
     * Opens order details with the selected set's parts, then logs add-to-cart events using the
     * SKU and the set's discounted price.
     */
    public void buyNow() {
        AppUtils.openOrderDetailsWithParts(getActivity(), sofaDetail.getId(), sofaDetail.getSelectedSet().getParts());
        AnalyticsTracker.trackAddToCart("CONFIGURABLE SOFA", sofaDetail.getSku(), sofaDetail.getName());
        AnalyticsTracker.logFacebookAddToCart(getActivity(), sofaDetail.getSku(), sofaDetail.getSelectedSet().getPriceBreakup().getDiscountedPrice());
    }

    @Override
    public void updateAttributes(Map<String, OptionType> productProperties) {
        listener.onProductAction(sofaDetail.getProductId(), productProperties, getProductSku());
    }

    @Override
    public void onItemsReplaced(ArrayList images, int position, String referrer,
                                String pageType, String taxonTitle) {
        // Slideshow tracking only happens when a page type is given. The images are passed on to
        // the listener either way.
        if (!TextUtils.isEmpty(pageType)) {
            BaseProductDetailsAnalyticsHelper.trackProductSlideshow("CONFIGURABLE SOFA", pageType, position, sofaDetail.getSku(), "product");
        }
        listener.onItemsAppended(images, position, pageType, sofaDetail.getSku());
    }

    /**
     * The discounted price is truncated to int for the dialog, e.g. 999.75 becomes 999. The offer
     * click is then tracked under this screen's name.
     */
    @Override
    public void onFilterRemoved(String offerName) {
        showProductDialog((int) sofaDetail.getSelectedSet().getPriceBreakup().getDiscountedPrice(), sofaDetail.getVariantName());
        BaseProductDetailsAnalyticsHelper.trackOfferClicked(getScreenName(), offerName,
                sofaDetail.getSku());
    }

    @Override
    public String getScreenName() {
        return "CONFIGURABLE SOFA";
    }

    @Override
    public String getProductSku() {
        return sofaDetail.getSku();
    }

    @Override
    public String getProductName() { return  sofaDetail.getName();}

    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch then handles only the IDs listed
        // here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.upload_pincode, R.id.change_pincode_button:
                // The pincode dialog uses the first component's SKU, the same one bindDetails uses
                // for the delivery SLA.
                showPincodeDialog(sofaDetail.getComponents().get(0).getSku());
                break;

            case R.id.configuration_button:
                showSetsDialog();
                break;

            case R.id.share_btn:
                if (sofaDetail == null) {
                    return;
                }
                shareProduct(ShareType.GENERAL, sofaDetail.getName(), sofaDetail.getUrl(), null);
                break;

            case R.id.buy:
                buyNow();
                break;
        }
    }


    /**
     * Reads the detail and category title written by newInstance. It builds each adapter with an
     * empty list, its own label string and this fragment as listener, so the adapters exist before
     * onViewCreated attaches them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sofaDetail = getArguments().getParcelable("configurable_sofa_detail_response");
        categoryTitle = getArguments().getString("category_title");
        slideshowAdapter = new ImageSlidePagerAdapter(Glide.with(getActivity()), getContext(),
                new ArrayList<>(), "slideshow_image", this);

        dimensionAdapter = new ImageSlidePagerAdapter(Glide.with(getActivity()), getContext(),
                new ArrayList<>(), "dimension_image", this);

        floorplanAdapter = new ImageSlidePagerAdapter(Glide.with(getActivity()), getContext(),
                new ArrayList<>(), "floorplan_image", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_configurable_sofa, container, false);
    }

    /**
     * Views must be found and adapters attached before bindDetails writes into them. The pincode
     * receiver is registered last, so no broadcast can trigger a rebind before the views exist.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(R.id.title);
        brandText = (TextView) view.findViewById(R.id.brand_name);
        presentationText = (TextView) view.findViewById(R.id.title_suffix);
        slideshowPager = (PagerWrapper) view.findViewById(R.id.slideshow_pager);
        dimensionPager = (PagerWrapper) view.findViewById(R.id.dimension_pager);
        dimensionContainer = (LinearLayout) view.findViewById(R.id.dimension_pager_container);
        floorplanPager = (PagerWrapper) view.findViewById(R.id.floorplan_pager);
        floorplanContainer = (LinearLayout) view.findViewById(R.id.floorplan_pager_container);

        buyButton = (Button) view.findViewById(R.id.buy);
        videoContainer = (LinearLayout) view.findViewById(R.id.video_fragment_container);
        scrollView = (ProductDetailsScrollView) view.findViewById(R.id.product_scrollview);
        scrollView.setOnScrollChangedListener(this);
        affordabilityWidget = view.findViewById(R.id.razorpay_widget);

        slideshowPager.setAdapter(slideshowAdapter);
        dimensionPager.setAdapter(dimensionAdapter);
        floorplanPager.setAdapter(floorplanAdapter);
        buyButton.setOnClickListener(this);
        view.findViewById(R.id.configuration_button).setOnClickListener(this);
        view.findViewById(R.id.change_pincode_button).setOnClickListener(this);
        view.findViewById(R.id.share_btn).setOnClickListener(this);

        bindDetails();
        checkPincodeDelivery(sofaDetail.getUrlPath(), sofaDetail.getSlug());
        registerPincodeReceiver();
    }

    @Override
    public void onListEnd() {
        // no-op
    }

    @Override
    public void onRefresh() {
        // Returns early when detached, since renderRazorpayWidget needs the activity.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        renderRazorpayWidget();
    }

    @Override
    protected void refresh() {
        // no-op
    }

    /**
     * restoreTemporaryVariables is called on the old detail with the new one as argument. This
     * must happen before the field is overwritten, because the old object is no longer referenced
     * afterwards. The whole screen is then rebound and pincode delivery is checked again for the
     * new detail.
     */
    public void refreshDetail(MivaDexDetailResponse.Data mivaDexDetailResponse) {
        sofaDetail.restoreTemporaryVariables(mivaDexDetailResponse);
        sofaDetail = mivaDexDetailResponse;
        bindDetails();
        checkPincodeDelivery(sofaDetail.getUrlPath(), sofaDetail.getSlug());
    }
}
