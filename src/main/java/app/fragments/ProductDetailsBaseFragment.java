/*
 * Abstract base for product detail screens: it binds the price block, delivery estimate, warranty
 * and service conditions, promotional content blocks and several child fragments, while subclasses
 * supply the SKU, product name and screen name. Data arrives through callbacks from the
 * DeliverySlaChecker and SubscriptionService built in onCreate, from a PincodeChecker made per
 * check, and from async offer fetches. Those callbacks return early once the fragment has no
 * activity. The view fields are found in onViewCreated, so every show method needs that step
 * first. deliverySlaMap caches delivery data per SKU for the checker, and contentBlocks feeds both
 * rendering and the scroll-driven impression tracking.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.analytics.analyticshelper.BaseProductDetailsAnalyticsHelper;
import com.calvitra.catalog.analytics.analyticshelper.PromotionsAnalyticsHelper;
import com.calvitra.catalog.api2.model.PriceBreakup;
import com.calvitra.catalog.contentblocks.model.ContentBlock;
import com.calvitra.catalog.contentblocks.model.UploadBlock;
import com.calvitra.catalog.contentblocks.view.ContentBlockView;
import com.calvitra.catalog.data.OfferInfoResponse;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.enums.ShareType;
import com.calvitra.catalog.data.taxon.DeliverySLAResponse;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductInfoSlug;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.fragments.ExploreSetsFragment;
import com.calvitra.catalog.fragments.ProductListFragment;
import com.calvitra.catalog.views.AffordabilitySectionView;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.PagerWrapper;
import com.calvitra.catalog.views.ProductDetailsScrollView;
import com.calvitra.catalog.views.ProductPropertiesView;
import com.calvitra.catalog.views.ServiceConditionsView;
import com.calvitra.catalog.views.WarrantyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.DeliveryView;
import app.callbacks.FilterChangeListener;
import app.callbacks.ItemCountListener;
import app.callbacks.ProductDetailView;
import app.callbacks.QuantityListener;
import app.checkout.DeliverySlaChecker;
import app.checkout.SubscriptionService;
import app.delivery.PincodeChecker;
import app.util.FontLoader;
import app.network.ProductListCallbacks;
import app.res.R;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class ProductDetailsBaseFragment extends BaseFragment
        implements View.OnClickListener,
        PincodeDialogFragment.PincodeDialogListener,
        DeliveryView,
        QuantityListener,
        FilterChangeListener,
        ProductListCallbacks,
        ItemCountListener,
        ServiceConditionsView.ServiceConditionClickListener,
        ProductDetailsScrollView.OnScrollChangedListener,
        PromotionsAnalyticsHelper.PromotionViewInterface {

    private FrameLayout sofaFrame;
    protected LinearLayout aboveDeliverySlaLayout;
    protected LinearLayout afterProductDetailsLayout;
    protected LinearLayout abovePageFooterLayout;
    private FrameLayout similarProductsFrame;
    private FrameLayout productPagerFrame;

    protected TextView deliveryText;
    private LinearLayout serviceConditionsLayout;
    private ServiceConditionsView serviceConditionsView;
    private WarrantyView warrantyView;

    private TextView mrpText;
    private TextView priceText;
    private FontedTextView discountText;
    private FontedTextView savingsText;
    private AffordabilitySectionView offersLayout;
    protected View fastDeliveryDivider;
    private FontedTextView fastDeliveryText;
    protected ProductDetailsScrollView scrollView;
    private ProductPropertiesView productPropertiesView;
    private LinearLayout messageContainer;
    private FontedTextView stockText;
    private LinearLayout fastDeliveryLayout;

    /**
     * Receives this fragment as its third constructor argument, so delivery results come back
     * through the DeliveryView methods implemented below.
     */
    private DeliverySlaChecker presenter;
    private SubscriptionService oosNotifyPresenter;
    /**
     * Raw map from SKU to DeliverySLAResponse.Data. It is filled by the Data overload of
     * showDeliverySla, emptied by onServiceabilityConfirmed and handed to the presenter on each
     * fetchDeliverySla.
     */
    private Map deliverySlaMap;
    /**
     * Stays null until onBlocksLoaded receives a non-empty map; showContentBlocks skips all
     * impression tracking while it is null.
     */
    private HashMap<String, ContentBlock> contentBlocks;
    /**
     * The host activity, cast in onAttach; quantity and stock-out events are forwarded to it.
     */
    protected ProductDetailView listener;

    @Override
    public abstract String getScreenName();

    /**
     * Used as the page SKU in analytics, the offers request, EMI dialog and child fragment
     * arguments.
     */
    public abstract String getProductSku();

    public abstract String getProductName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onViewCreated, so fetchDeliverySla and clearDeliverySlaMap
        // rely on onCreate having run and the cache survives view recreation.
        deliverySlaMap = new HashMap();
        presenter = new DeliverySlaChecker(CalviTraApi.getInstance(getActivity().getApplicationContext()),
                AppPreferences.getInstance(getActivity().getApplicationContext()), this);
        oosNotifyPresenter = new SubscriptionService(CalviTraApi.getInstance(getActivity().getApplicationContext()),
                this);
        // Runs once per fragment creation, not per view recreation, so returning from the back
        // stack does not re-track the screen.
        trackScreen(getScreenName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later show and hide method dereferences these fields, so none may be called before
        // this lookup completes.
        deliveryText = (TextView) view.findViewById(R.id.delivery_message);
        serviceConditionsLayout = (LinearLayout) view.findViewById(R.id.service_conditions_layout);
        serviceConditionsView = (ServiceConditionsView) view.findViewById(R.id.service_conditions_view);
        warrantyView = (WarrantyView) view.findViewById(R.id.warranty_view);
        mrpText = (TextView) view.findViewById(R.id.product_mrp_text);
        priceText = (TextView) view.findViewById(R.id.product_price_text);
        discountText = (FontedTextView) view.findViewById(R.id.product_discount_text);
        savingsText = (FontedTextView) view.findViewById(R.id.product_savings_text);
        offersLayout = (AffordabilitySectionView) view.findViewById(R.id.product_offers_layout);
        offersLayout.setOfferClickListener(this);
        fastDeliveryDivider = view.findViewById(R.id.fast_delivery_divider);
        fastDeliveryText = (FontedTextView) view.findViewById(R.id.fast_delivery_text);
        messageContainer = (LinearLayout) view.findViewById(R.id.delivery_message_container);
        stockText = (FontedTextView) view.findViewById(R.id.stock_status_text);
        fastDeliveryLayout = (LinearLayout) view.findViewById(R.id.fast_delivery_layout);
        sofaFrame = (FrameLayout) view.findViewById(R.id.sofa_container);
        similarProductsFrame = (FrameLayout) view.findViewById(R.id.similar_products_container);
        productPagerFrame = (FrameLayout) view.findViewById(R.id.product_pager_container);
        aboveDeliverySlaLayout = (LinearLayout) view.findViewById(R.id.above_delivery_sla_layout);
        afterProductDetailsLayout = (LinearLayout) view.findViewById(R.id.after_product_details_layout);
        abovePageFooterLayout = (LinearLayout) view.findViewById(R.id.above_page_footer_layout);
        productPropertiesView = (ProductPropertiesView) view.findViewById(R.id.product_properties_view);

        // All three views route to onClick along with the wishlist button below, but only the
        // warranty view's id has a case there.
        deliveryText.setOnClickListener(this);
        messageContainer.setOnClickListener(this);
        warrantyView.setOnClickListener(this);

        view.findViewById(R.id.add_to_wishlist_button).setOnClickListener(this);
    }

    @Override
    public void onConditionClick(DeliverySLAResponse.ServiceCondition condition, final String sku) {
        // Uses the same dialog path as a warranty click in onClick. The analytics call records
        // both the condition's own SKU argument and the page SKU.
        showMoreDialog(condition.getMoreContent().getBodyWith(getString(R.string.product_details_safe_html)),
                condition.getMoreContent().getTitle(),
                2,
                2);
        BaseProductDetailsAnalyticsHelper.trackServiceConditionClicked(getScreenName(), condition.getType(), sku,
                getProductSku());
    }

    /**
     * Each of the three known keys is placed in its own slot; a key absent from the map leaves
     * that slot empty and GONE from clearContentBlocks.
     */
    private void addContentBlocks() {
        if (contentBlocks.containsKey("ABOVE_DELIVERY_SLA")) {
            addContentBlock(contentBlocks.get("ABOVE_DELIVERY_SLA"), aboveDeliverySlaLayout);
        }
        if (contentBlocks.containsKey("AFTER_PRODUCT_DETAILS")) {
            addContentBlock(contentBlocks.get("AFTER_PRODUCT_DETAILS"), afterProductDetailsLayout);
        }
        if (contentBlocks.containsKey("ABOVE_PAGEFOOTER")) {
            addContentBlock(contentBlocks.get("ABOVE_PAGEFOOTER"), abovePageFooterLayout);
        }
    }

    /**
     * Emptying and hiding all three slots before each load keeps reloads from stacking duplicate
     * block views and keeps slots without a block hidden.
     */
    private void clearContentBlocks() {
        aboveDeliverySlaLayout.removeAllViews();
        afterProductDetailsLayout.removeAllViews();
        abovePageFooterLayout.removeAllViews();
        aboveDeliverySlaLayout.setVisibility(View.GONE);
        afterProductDetailsLayout.setVisibility(View.GONE);
        abovePageFooterLayout.setVisibility(View.GONE);
    }

    /**
     * On an empty map the slots stay cleared and contentBlocks keeps its earlier value, but
     * trackBlockImpression then finds the slot layouts GONE and records nothing.
     */
    @Override
    public void onBlocksLoaded(HashMap<String, ContentBlock> blocks) {
        if (getActivity() == null)
            return;
        clearContentBlocks();
        if (blocks.isEmpty()) {
            return;
        }
        contentBlocks = new HashMap();
        // The map is kept by reference, so the seen flags set during impression tracking live on
        // the caller's block objects.
        contentBlocks = blocks;
        addContentBlocks();
    }

    private void addContentBlock(final ContentBlock block, LinearLayout layout) {
        // Inflated with the slot as parent only to get matching layout params; attachToRoot is
        // false, so the view is added explicitly below.
        ContentBlockView blockView = (ContentBlockView) LayoutInflater.from(getContext())
                .inflate(R.layout.catalog_filter_viewgroup, layout, false);
        blockView.showBlock(block, 0, this);
        layout.addView(blockView);
        layout.setVisibility(View.VISIBLE);
    }


    /**
     * The property list is shown only when it is non-null and the preference allows it above the
     * fold; otherwise the view is hidden.
     */
    public void showProductProperties(final String productName, List propertyGroup, ProductInfoSlug slug) {
        if (propertyGroup != null && AppPreferences.getInstance(getActivity().getApplicationContext())
                .shouldShowProductPropertiesAtf()) {
            productPropertiesView.setVisibility(View.VISIBLE);
            productPropertiesView.setProductPropertiesData(propertyGroup);
        } else {
            productPropertiesView.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the first condition whose type matches TYPE_WARRANTY, ignoring case, shows it in the
     * warranty view and removes it from the list passed in. Because the caller's list is changed,
     * each caller runs this before showServiceConditions so the warranty is not listed twice. For
     * a list of [delivery, warranty, installation], the view shows the warranty and the list
     * becomes [delivery, installation]. An empty list, or one with no warranty, hides the view.
     */
    public void showWarranty(List<DeliverySLAResponse.ServiceCondition> serviceConditions) {
        int index = -1;
        DeliverySLAResponse.ServiceCondition warranty = null;
        for (DeliverySLAResponse.ServiceCondition condition : serviceConditions) {
            if (DeliverySLAResponse.ServiceCondition.TYPE_WARRANTY.equalsIgnoreCase(condition.getType())) {
                warranty = condition;
                // The index is taken before removal, because removing inside the for-each loop
                // would throw a ConcurrentModificationException.
                index = serviceConditions.indexOf(condition);
                break;
            }
        }
        if (warranty == null) {
            warrantyView.setVisibility(View.GONE);
        } else {
            warrantyView.setVisibility(View.VISIBLE);
            warrantyView.setWarrantyData(warranty);
            serviceConditions.remove(index);
        }
    }

    /**
     * For slug offers the url argument is shown as the body of the info dialog; otherwise it is
     * opened in a web view. The click is tracked in both cases.
     */
    @Override
    public void onFilterApplied(String url, String offerTitle, boolean isSlug) {
        if (isSlug) {
            showMoreDialog(url, "", 1, 1);
        } else {
            CommonActivity.startWebView(getActivity(), url);
        }
        BaseProductDetailsAnalyticsHelper.trackOfferClicked(getScreenName(), offerTitle, getProductSku());
    }

    /**
     * Parses the three timeline dates as "yyyy-MM-d" and reformats them, adding the year only for
     * delayed delivery. A delayed message strikes out its first expectedDate.length() characters,
     * so it relies on the delayed message resource starting with the expected date. If that date
     * formats to 11 characters, characters 0 to 10 are struck. Otherwise the span runs from the
     * length of the stock_spannable_text string to the end, which relies on the delivery message
     * sharing that leading text. The estimate line and the fast delivery line are then refreshed.
     */
    private void showDeliverySla(String pincode, String cityName,
                                 DeliverySLAResponse.Data.Serviceability.ProductDeliverySLA slaItem, String skuId) {
        String message = getString(R.string.stock_spannable_text);
        boolean delayedDelivery = slaItem.getDeliveryTimeline().isDelayedDelivery();
        String dateFormat;
        if (delayedDelivery) {
            dateFormat = "MMM d, yyyy";
        } else {
            dateFormat = "MMM d";
        }
        String bestDate = AppUtils.formatDate(slaItem.getDeliveryTimeline().getBestDate(), "yyyy-MM-d", dateFormat);
        String actualDate = AppUtils.formatDate(slaItem.getDeliveryTimeline().getActualDate(), "yyyy-MM-d",
                dateFormat);
        String expectedDate = AppUtils.formatDate(slaItem.getDeliveryTimeline().getExpectedDate(), "yyyy-MM-d",
                dateFormat);
        String deliveryMessage;
        if (delayedDelivery) {
            deliveryMessage = getString(R.string.delayed_delivery_date_message, expectedDate, actualDate);
        } else {
            deliveryMessage = getString(R.string.delivery_date_message, bestDate, actualDate);
        }
        Spannable spannable = new SpannableString(deliveryMessage);
        if (delayedDelivery) {
            // Strike out the originally expected date
            spannable.setSpan(new StrikethroughSpan(), 0, expectedDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            Typeface typeface = FontLoader.getTypeface(getActivity().getApplicationContext(), "Modern-Bold.ttf");
            // StyleSpan takes only the loaded font's style flag, so the span changes the weight or
            // slant of the current font rather than switching to the loaded font face.
            spannable.setSpan(new StyleSpan(typeface.getStyle()), message.length(),
                    deliveryMessage.length(), 0);
        }
        deliveryText.setText(spannable);
        deliveryText.setTextColor(getResources().getColor(R.color.my_secondary_text));
        showDeliveryEstimate(pincode, cityName);
        AppPreferences pref = AppPreferences.getInstance(getContext().getApplicationContext());
        // The slot item builds the fast delivery text from the day and range values stored in
        // preferences; an empty result hides the fast delivery row in showFastDelivery.
        showFastDelivery(slaItem.getFastDeliveryMessage(pref.getFastDeliveryDays(), pref.getFastDeliveryRangeDiff()),
                pincode, skuId);
    }

    /**
     * The height comes from the item count and from whether any item has an image description.
     * Setting the params back on the pager is what triggers the new layout; changing the object
     * alone would not.
     */
    protected void resizePager(List list, PagerWrapper pager) {
        int height = AppUtils.getItemHeight(getContext(), list.size(),
                AppUtils.hasImageDescriptions(list));
        //Update Layout Params with new height:
        ViewGroup.LayoutParams pagerParams = pager.getLayoutParams();
        pagerParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        pagerParams.height = height;
        pager.setLayoutParams(pagerParams);
    }

    /**
     * The result parameter receives the city name from showDeliverySla, and it is formatted
     * together with the pincode into the estimate line.
     */
    private void showDeliveryEstimate(String pincode, String result) {
        showMessageContainer();
        stockText.setText(getString(R.string.delivery_estimation_message, result, pincode));
    }

    public void showSofaDetails(String sofaId, final String sofaLabel) {
        VideoFragment fragment = VideoFragment.newInstance(sofaId);
        fragment.setAnalyticsPage("SOFA DETAILS");
        fragment.setAnalyticsSku(getProductSku());
        fragment.setAnalyticsLabel(sofaLabel);
        // commitAllowingStateLoss lets the swap run even after the activity has saved its state,
        // at the cost of the transaction being lost if the state is restored. Every child fragment
        // swap below uses it.
        getChildFragmentManager().beginTransaction().replace(R.id.sofa_details_frame, fragment).commitAllowingStateLoss();
    }

    protected void showMessageContainer() {
        messageContainer.setVisibility(View.VISIBLE);
    }

    protected void hideMessageContainer() {
        messageContainer.setVisibility(View.GONE);
    }

    public void showPrice(PriceBreakup priceBreakup, String discountOffer) {
        showPriceDetails(priceBreakup.getDisplayPrice(), priceBreakup.getDisplayDiscountedPrice(),
                priceBreakup.getPrice(), priceBreakup.getDiscountedPrice(), discountOffer);
    }

    public void showPriceDetails(String displayPrice, String discountedDisplayPrice, double price,
                                 double discountedPrice, String savingsDisplay) {
        // The strikethrough starts at index 4 of the formatted MRP string, leaving its first four
        // characters unstruck.
        int savingsStart = 4;
        SpannableString spannableString = new SpannableString(getString(R.string.rupee_price,
                displayPrice));
        spannableString.setSpan(new StrikethroughSpan(), savingsStart, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The struck MRP appears only when the list price is above the discounted price. With
        // price 1000 and discounted 800, the struck MRP and the plain discounted display string
        // both show. With equal prices, only the discounted price shows, wrapped in the
        // rupee_price format. The savings and discount views show only when a savings string is
        // given.
        if (price > discountedPrice) {
            mrpText.setText(spannableString);
            priceText.setText(discountedDisplayPrice);
            mrpText.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(savingsDisplay)) {
                savingsText.setVisibility(View.GONE);
                discountText.setVisibility(View.GONE);
            } else {
                savingsText.setVisibility(View.VISIBLE);
                discountText.setVisibility(View.VISIBLE);
                discountText.setText(savingsDisplay);
            }
        } else {
            priceText.setText(getString(R.string.rupee_price, discountedDisplayPrice));
            savingsText.setVisibility(View.GONE);
            discountText.setVisibility(View.GONE);
            mrpText.setVisibility(View.GONE);
        }
        // Each price display starts a fresh network fetch of affordability offers for the page
        // SKU.
        loadOffers();
    }

    /**
     * Fills the offers section under the price with the affordability offers for the product.
     */
    private void loadOffers() {
        CalviTraApi.getInstance(getContext().getApplicationContext()).fetchAffordabilityOffers(getProductSku(),
                new Callback<OfferInfoResponse>() {
                    @Override
                    public void success(OfferInfoResponse response, Response raw) {
                        // The response is applied only while the fragment is attached and offer
                        // info is present; failures are ignored, so any earlier offers stay on
                        // screen.
                        if (getActivity() == null || !response.hasOfferInfo())
                            return;
                        // Clearing first keeps repeated price updates from appending duplicate
                        // offer rows.
                        offersLayout.removeAllViews();
                        offersLayout.setAffordableOffers(response.getData());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * An empty days string hides the divider, clears the text and gives the row the standard top
     * margin. Otherwise the static prefix is followed by the days text in the bold font's style,
     * the view is tracked, and the top margin drops to 0 because the divider now separates the
     * row.
     */
    protected void showFastDelivery(final String shipInDays, String pincode, String productSku) {
        if (TextUtils.isEmpty(shipInDays)) {
            fastDeliveryDivider.setVisibility(View.GONE);
            fastDeliveryText.setText("");
            ((LinearLayout.LayoutParams) fastDeliveryLayout.getLayoutParams()).topMargin = getResources().getDimensionPixelSize(R.dimen.margin);
        } else {
            fastDeliveryDivider.setVisibility(View.VISIBLE);
            String deliveredInDays = getString(R.string.fast_delivery_estimated_days, shipInDays);
            Spannable spannable = new SpannableString(deliveredInDays);
            Typeface typeface = FontLoader.getTypeface(getActivity().getApplicationContext(), "Modern-Bold.ttf");
            spannable.setSpan(new StyleSpan(typeface.getStyle()), 0, deliveredInDays.length(), 0);
            fastDeliveryText.setText(getString(R.string.fast_delivery_static_text));
            fastDeliveryText.append(spannable);
            BaseProductDetailsAnalyticsHelper.trackViewedFastDelivery(getScreenName(), pincode, productSku);
            ((LinearLayout.LayoutParams) fastDeliveryLayout.getLayoutParams()).topMargin = 0;
        }
    }

    /**
     * Expects the list already stripped of the warranty by showWarranty. An empty list hides the
     * whole section. The click listener is set again on each call, so clicks reach
     * onConditionClick.
     */
    public void showServiceConditions(List<DeliverySLAResponse.ServiceCondition> serviceConditions, String pincode) {
        if (serviceConditions.size() > 0) {
            serviceConditionsLayout.setVisibility(View.VISIBLE);
            serviceConditionsView.setConditions(serviceConditions, pincode);
            serviceConditionsView.setServiceConditionClickListener(this);
        } else {
            serviceConditionsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The entered pincode comes back through the PincodeDialogListener callbacks. The dialog is
     * shown on the fragment manager this fragment belongs to, not on the child manager.
     */
    public void showPincodeDialog(String pincode) {
        PincodeDialogFragment pincodeDialog = PincodeDialogFragment.newInstance(pincode);
        pincodeDialog.setDialogListener(this);
        pincodeDialog.show(getFragmentManager(), "com.calvitra.catalog" + ".PINCODE_DELIVERY_DIALOG");
    }

    /**
     * An empty SKU hides the similar products frame instead of adding a list; otherwise a
     * ProductListFragment with this as host replaces the frame's content.
     */
    public void showSimilarProducts(String taxon, String sku, String title) {
        if (!TextUtils.isEmpty(sku)) {
            ProductListFragment similarProducts = ProductListFragment.newInstance(
                    1, taxon, sku,
                    "SIMILAR PRODUCTS", getString(R.string.root_taxon), title, getString(R.string.root_taxon), "Click Similar Products Widget");
            similarProducts.setHostFragment(this);
            getChildFragmentManager().beginTransaction().replace(R.id.similar_products_container, similarProducts,
                    "com.calvitra.catalog.PRODUCT_PAGER").commitAllowingStateLoss();
        } else {
            hideSimilarProductsFrame();
        }
    }

    /**
     * Unlike the Data overload below, this path does not store anything in deliverySlaMap.
     */
    @Override
    public void showServiceability(String pincode, String city, String skuId,
                                   DeliverySLAResponse.Data.Serviceability serviceability,
                                   List<DeliverySLAResponse.ServiceCondition> serviceConditions) {
        if (getActivity() == null)
            return;
        showDeliverySla(pincode, city, serviceability.getDeliverySLAItem(skuId), skuId);
        showWarranty(serviceConditions);
        showServiceConditions(serviceConditions, pincode);
    }

    /**
     * Caches the data under the SKU so that the next fetchDeliverySla hands it to the presenter,
     * then renders the same way as showServiceability.
     */
    @Override
    public void showDeliverySla(String pincode, String city, String skuId, DeliverySLAResponse.Data data,
                                    List<DeliverySLAResponse.ServiceCondition> serviceConditions) {
        if (getActivity() == null)
            return;
        DeliverySLAResponse.Data.Serviceability serviceability = data.getServiceability();
        serviceability.getDeliverySLAItem(skuId).getServiceConditions();
        deliverySlaMap.put(skuId, data);
        showDeliverySla(pincode, city, serviceability.getDeliverySLAItem(skuId), skuId);
        showWarranty(serviceConditions);
        showServiceConditions(serviceConditions, pincode);
    }

    @Override
    public void showDeliveryLoading() {
        if (getActivity() == null)
            return;
        showChooseLocationMessage();
    }

    /**
     * Shared prompt state for loading, a pincode error and a newly set pincode: blue prompt text
     * with the service conditions and message container hidden.
     */
    private void showChooseLocationMessage() {
        deliveryText.setText(R.string.choose_location_delivery_message);
        deliveryText.setTextColor(getResources().getColor(R.color.detail_view_blue));
        serviceConditionsLayout.setVisibility(View.GONE);
        hideMessageContainer();
    }

    /**
     * The error message is placed into the no-internet resource string; the conditions and message
     * container are hidden, as in the prompt state.
     */
    @Override
    public void showDeliveryError(String message) {
        if (getActivity() == null)
            return;
        deliveryText.setText(getString(R.string.no_internet_delivery_message, message));
        deliveryText.setTextColor(getResources().getColor(R.color.my_secondary_text));
        serviceConditionsLayout.setVisibility(View.GONE);
        hideMessageContainer();
    }

    @Override
    public void showPincodeError(String pincode) {
        if (getActivity() == null)
            return;
        showChooseLocationMessage();
    }

    public void showInfoFragment(String description, List specs, ProductInfoSlug taxons) {
        ProductDetailsFragment3 specFragment = ProductDetailsFragment3.newInstance(description, specs, taxons, getProductSku());
        getChildFragmentManager().beginTransaction().replace(R.id.product_specs_frame, specFragment,
                ProductDetailsFragment3.TAG).commitAllowingStateLoss();
    }

    /**
     * Shown on the activity's support fragment manager through a new transaction, tagged with
     * EmiDialog.TAG.
     */
    public void showProductDialog(final int tenure, final String emi) {
        DialogFragment dialog = EmiDialog.newInstance(tenure, getProductSku(), "product");
        dialog.setShowsDialog(true);
        dialog.show(getActivity().getSupportFragmentManager()
                .beginTransaction(), EmiDialog.TAG);
    }

    /**
     * The SKU reaches the testimonials fragment only through the "product_sku" argument; this
     * fragment is set as its listener.
     */
    public void showSofaFragment(String productId) {
        Bundle bundle = new Bundle();
        bundle.putString("product_sku", productId);
        TestimonialsFragment2 fragment = TestimonialsFragment2.newInstance();
        fragment.setArguments(bundle);
        fragment.setListener(this);
        getChildFragmentManager().beginTransaction().replace(R.id.sofa_container, fragment,
                TestimonialsFragment2.TAG).commitAllowingStateLoss();
    }

    public void showProductPager(int taxonId) {
        ExploreSetsFragment fragment = ExploreSetsFragment.newInstance(String.valueOf(taxonId));
        fragment.setHostFragment(this);
        getChildFragmentManager().beginTransaction().replace(R.id.product_pager_container, fragment,
                "com.calvitra.catalog.PRODUCT_PAGER").commitAllowingStateLoss();
    }

    /**
     * Clears the cache first so that delivery data from a previous pincode is not reused. It then
     * renders the delivery information and adds the store availability fragment, which is only
     * added on this confirmed path.
     */
    @Override
    public void onServiceabilityConfirmed(String pincode, String city, String skuId,
                                            DeliverySLAResponse.Data.Serviceability serviceability,
                                            List<DeliverySLAResponse.ServiceCondition> serviceConditions) {
        if (getActivity() == null)
            return;

        clearDeliverySlaMap();
        showDeliverySla(pincode, city, serviceability.getDeliverySLAItem(skuId), skuId);
        showWarranty(serviceConditions);
        showServiceConditions(serviceConditions, pincode);
        showDeliveryFragment();
    }

    @Override
    public void clearDelivery() {
    }

    protected void showDeliveryFragment() {
        StoreAvailabilityFragment fragment = StoreAvailabilityFragment.newInstance(getProductSku(), getProductName());
        getChildFragmentManager().beginTransaction().replace(R.id.store_availability_frame, fragment,
                StoreAvailabilityFragment.TAG).commitAllowingStateLoss();
    }

    protected void clearDeliverySlaMap() {
        deliverySlaMap.clear();
    }

    /**
     * Depends on listener having been set in onAttach.
     */
    @Override
    public void onQuantityChanged(int quantity) {
        if (getActivity() == null)
            return;
        // -1 signals that the maximum quantity has been reached
        if (quantity == -1) {
            Toast.makeText(getActivity(), getString(R.string.max_quantity_reached), Toast.LENGTH_SHORT)
                    .show();
        } else {
            listener.onQuantityChanged(quantity);
        }

    }

    /**
     * The pincode itself is not used here; the view returns to the prompt state until new delivery
     * data arrives.
     */
    @Override
    public void onPincodeSet(String pincode) {
        if (getActivity() == null) {
            return;
        }
        showChooseLocationMessage();
    }

    @Override
    public void onDeliveryPincodeSet(String pincode) {
    }

    /**
     * A new checker is built for each check with this fragment as its callback target, so results
     * arrive through the same DeliveryView methods.
     */
    protected void checkPincodeDelivery(String pincode, String pageRoot) {
        PincodeChecker checker = new PincodeChecker(CalviTraApi.getInstance(getContext().getApplicationContext()), this);
        checker.check(pincode, pageRoot);
    }

    /**
     * General, WhatsApp and email shares send the share message with the product name. Facebook
     * formats the message with an empty name and passes the name, URL and image separately. Other
     * types return before tracking, so only these four are tracked.
     */
    public void shareProduct(ShareType shareType, String productImage, String productName,
                             String productUrl) {
        switch (shareType) {
            case GENERAL:
                AppUtils.shareText(getActivity(), getString(R.string.share_message, productName));
                break;
            case FACEBOOK:
                AppUtils.shareFacebookLink(getActivity(), productName,
                        getString(R.string.share_message, ""), productUrl, productImage);
                break;
            case WHATS_APP:
                AppUtils.shareToWhatsApp(getActivity(), getString(R.string.share_message,
                        productName));
                break;
            case EMAIL:
                AppUtils.sendEmail(getActivity(), null, null, null, getString(R.string.share_message, productName));
                break;
            default:
                return;
        }
        BaseProductDetailsAnalyticsHelper.trackProductShare(getScreenName(), getProductSku(), getProductName());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws a ClassCastException if the host activity does not implement ProductDetailView.
        listener = ((ProductDetailView) context);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.warranty_view:
                // The instanceof check guards the cast, since any view carrying this id could
                // reach the case.
                if (view instanceof WarrantyView) {
                    WarrantyView warrantyView = ((WarrantyView) view);
                    String body = warrantyView.getMoreContent().getBodyWith(getString(R.string
                            .product_details_safe_html));
                    showMoreDialog(body, warrantyView.getMoreContent().getTitle(),
                            2, 2);
                }
                break;

        }
    }

    private void hideSimilarProductsFrame() {
        similarProductsFrame.setVisibility(View.GONE);
    }

    private void hideSofaFrame() {
        sofaFrame.setVisibility(View.GONE);
    }

    private void hideProductPagerFrame() {
        productPagerFrame.setVisibility(View.GONE);
    }

    @Override
    public void onItemAdded(int position) {

    }

    /**
     * Positions other than 1 to 3 are ignored.
     */
    @Override
    public void onItemRemoved(int position) {
        // 1: similar products, 2: product pager, 3: sofa section
        switch (position) {
            case 1:
                hideSimilarProductsFrame();
                break;
            case 2:
                hideProductPagerFrame();
                break;
            case 3:
                hideSofaFrame();
                break;
        }
    }


    /**
     * Records an impression only for an UploadBlock not yet marked seen whose slot is VISIBLE and
     * inside the scroll view's visible area. Marking it seen limits each block object to one
     * impression, until onBlocksLoaded supplies new objects.
     */
    private void trackBlockImpression(ContentBlock block, LinearLayout blockLayout) {
        if (block != null && !block.isSeen() && block instanceof UploadBlock) {
            boolean visible = AppUtils.isViewVisible(blockLayout, scrollView);
            if (visible && blockLayout.getVisibility() == View.VISIBLE) {
                UploadBlock uploadBlock = (UploadBlock) block;
                PromotionsAnalyticsHelper.trackPromotionImpression(getScreenName(),
                        uploadBlock.getId(), uploadBlock.getTitle(),
                        getPromotionAnalyticsTag(uploadBlock.getPosition()));
                uploadBlock.setSeen(true);
            }
        }
    }

    @Override
    public String getPromotionAnalyticsTag(String position) {
        // Builds the tag from the page SKU and the block's position, so clicks and impressions on
        // the same block share a tag.
        return PromotionsAnalyticsHelper.formatPromotionAnalyticsTag(getProductSku(),
                position);
    }
    /**
     * Forwards a stock-out to the host and records the subscription with the response text and
     * SKU.
     */
    @Override
    public void onItemUpdated(String response, String skuId) {
        if (getActivity() == null)
            return;
        listener.onStockOut();
        BaseProductDetailsAnalyticsHelper.trackOOSNotifyMeSubscribed(getScreenName(), response, skuId);
    }

    @Override
    public void onSubscribed() {
        if (getActivity() == null)
            return;
        // Shown on this fragment's own fragment manager with the message_notification_error
        // string.
        ErrorDialog.newInstance(getString(R.string.message_notification_error))
                .show(getFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
    }

    @Override
    protected void refresh() {

    }

    /**
     * The image pagers of the detail fragments report taps through onItemsReplaced; nothing
     * appends items to them.
     */
    public void onItemsAppended(ArrayList<Image> images, int position, String pageType, String sku) {
    }

    @Override
    public void onScrolled(ScrollView scrollView, int x, int y, int oldX, int oldY) {
        // Runs on every scroll event; the seen flag keeps repeated checks from re-tracking a
        // block.
        showContentBlocks();
    }

    // Tracks impressions of promotion blocks that are currently visible
    private void showContentBlocks() {
        if (contentBlocks == null)
            return;
        trackBlockImpression(contentBlocks.get("ABOVE_DELIVERY_SLA"),
                aboveDeliverySlaLayout);
        trackBlockImpression(contentBlocks.get("AFTER_PRODUCT_DETAILS"),
                afterProductDetailsLayout);
        trackBlockImpression(contentBlocks.get("ABOVE_PAGEFOOTER"),
                abovePageFooterLayout);
    }

    @Override
    public void onDeliveryDone() {

    }

    @Override
    public void trackPromotionClicked(UploadBlock block) {
        PromotionsAnalyticsHelper.trackPromotionClick(getScreenName(),
                block.getId(), block.getTitle(), getPromotionAnalyticsTag(block.getPosition()));
    }

    /**
     * Subscribes using the variant's own SKU and subscription source rather than the page SKU.
     */
    public void requestOosNotify(UserCredentials customerDetails, Variant variant, String message) {
        oosNotifyPresenter.subscribe(variant.getSku(), variant.getSubscriptionSource(),
                customerDetails, message);
    }

    protected void fetchDeliverySla(String pincode) {
        // The presenter receives the cache map itself rather than a copy.
        presenter.loadDeliveryInfo(pincode, deliverySlaMap);
    }

    protected void showMoreDialog(String information, String sectionTitle, int popUpTitle, int popUpLayout) {
        final DialogFragment dialog = ResourceDialogFragment.newInstance(information, sectionTitle,
                popUpTitle, popUpLayout);
        dialog.setShowsDialog(true);
        // Uses getActivity without a null check, so it must only run while the fragment is
        // attached.
        dialog.show(getActivity().getSupportFragmentManager().beginTransaction(), ResourceDialogFragment.TAG);
    }

    @Override
    public void onFilterSelected(String eventString) {
        BaseProductDetailsAnalyticsHelper.trackExtraOffersClicked(getScreenName(), eventString,
                getProductSku());
    }

}
