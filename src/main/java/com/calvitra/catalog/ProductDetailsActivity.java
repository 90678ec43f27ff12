/*
 * Shows the details of one product. It opens through start or startById, reads the product id,
 * variant id, SKU and category title from the intent extras, and may put a placeholder fragment on
 * screen from instant-load info before the network answers. Each load builds a new callback with
 * createCallback, which parses the response's data object into one of two models by its
 * product_template, then refreshes the matching fragment already in the container or replaces the
 * container with a new one. The fragments call back through ProductDetailView to reload another
 * product, change filters, zoom images or ask for stock notifications. The fields productId, sku,
 * variantId and categoryTitle are the state every reload reads, and isBackPressed and isDestroyed
 * make late responses drop out.
 */
package com.calvitra.catalog;

import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import app.api.CalviTraApi;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.metrics.UrlUtils;
import app.analytics.TimingTracker;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import app.mivadex.MivaDexFragment;
import com.calvitra.catalog.mivadex.model.MivaDexDetailResponse;
import com.calvitra.catalog.api2.model2.OptionType;
import com.calvitra.catalog.data.ProductImageZoomData;
import com.calvitra.catalog.data.ProductInstantLoadInfo;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductDetailResponse;
import com.calvitra.catalog.data.taxon.Variant;
import com.calvitra.catalog.exceptions.RestException;
import com.calvitra.catalog.fragments.NotifyLaterDialog;
import com.calvitra.catalog.views.BadgeDrawable;
import com.calvitra.catalog.views.IconTextDrawable;

import app.fragments.ErrorDialog;
import app.fragments.ProductDetailsBaseFragment;
import app.fragments.ProductDetailsFragment;
import app.fragments.ProductDetailsFragment2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.callbacks.ProductDetailView;
import app.callbacks.ProductInfo;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProductDetailsActivity extends BaseActivity implements ProductDetailView,
        ErrorDialog.DismissListener {


    private String productId;
    private String sku;
    /**
     * Null until the first successful parse. Both receivers treat null as nothing loaded yet and
     * retry only then, and onPrepareOptionsMenu hides the contact item while it is null.
     */
    private ProductInfo productDetail;
    /**
     * Set only from the PRODUCT_INFO extra and cleared by onItemClicked. While it is set and its
     * template is not Configurable Sofa, createCallback keeps the progress bar hidden because a
     * placeholder fragment is already showing.
     */
    private ProductInstantLoadInfo instantLoadInfo;
    /**
     * Filled from the intent, or from the loaded product's primary taxon name when still empty.
     * The intent value may be null, which the TextUtils.isEmpty check in the success path treats
     * as empty.
     */
    private String categoryTitle = "";
    private int variantId;
    private ProgressBar progressBar;
    /**
     * Set once back is pressed or the activity is destroyed. Both callback methods return at once
     * when either flag is true, so a response that arrives late touches no views or fragments.
     */
    private boolean isBackPressed = false;
    private boolean isDestroyed = false;
    private NotifyLaterDialog notifyLaterDialog = null;
    private Menu menu;

    /**
     * Carries the whole instant-load info as a parcelable, so onCreate can take product id,
     * variant id and SKU from it and draw a placeholder before the fetch.
     */
    private static Intent buildIntent(Context context, ProductInstantLoadInfo productInfo,
                                      String categoryName) {
        Intent i = new Intent(context, ProductDetailsActivity.class);
        i.putExtra("PRODUCT_INFO", productInfo);
        i.putExtra("CATEGORY_TITLE", categoryName);
        return i;
    }

    /**
     * Id-only launch. onCreate reads these keys only when PRODUCT_INFO is absent, and it defaults
     * a missing product id to "0" and a missing SKU to "".
     */
    private static Intent buildIntentById(Context context, String productId, int variantId,
                                          String sku, String categoryName) {
        Intent i = new Intent(context, ProductDetailsActivity.class);
        i.putExtra("PRODUCT_ID", productId);
        i.putExtra("VARIANT_ID", variantId);
        i.putExtra("SKU", sku);
        i.putExtra("CATEGORY_TITLE", categoryName);
        return i;
    }

    /**
     * Sets the progress bar before returning a new callback. It is hidden when a
     * non-Configurable-Sofa placeholder is on screen and shown otherwise. For example,
     * instant-load info with template "Sofa" hides it, while null info or "Configurable Sofa"
     * shows it.
     */
    private Callback<Response> createCallback() {
        if (instantLoadInfo != null
                && !"Configurable Sofa".equals(instantLoadInfo.getProductTemplate())) {
            progressBar.setVisibility(View.GONE);
        } else
            progressBar.setVisibility(View.VISIBLE);
        return new Callback<Response>() {
            @Override
            public void success(Response productResponse, Response response) {
                if (isBackPressed || isDestroyed)
                    return;
                // Asks for a menu rebuild, so onPrepareOptionsMenu reads productDetail and the
                // cart count again.
                supportInvalidateOptionsMenu();
                progressBar.setVisibility(View.GONE);
                hideMessage();
                String productType;
                try {
                    // get JSON; the product template decides which model the data is parsed into
                    Gson gson = new GsonBuilder().create();
                    // The response is typed as a bare Response so the raw body can be read as a
                    // string and its template checked before a Gson model is chosen.
                    String json = UrlUtils.readStream(productResponse.getBody().in());
                    JSONObject responseJSON = new JSONObject(json);

                    JSONObject dataJSON = responseJSON.getJSONObject("data");
                    productType = dataJSON.getString("product_template");
                    // "Configurable Sofa" is the only template parsed into
                    // MivaDexDetailResponse.Data. Every other template, including "Sofa",
                    // is parsed into ProductDetailResponse.Data. The fragment branch below casts
                    // productDetail back by the same template string, so both checks must stay in
                    // step or the cast fails.
                    if ("Configurable Sofa".equals(productType)) {
                        MivaDexDetailResponse.Data data = gson.fromJson(dataJSON.toString(), MivaDexDetailResponse.Data.class);
                        productDetail = data;
                    } else {
                        ProductDetailResponse.Data data = gson.fromJson(dataJSON.toString(), ProductDetailResponse.Data.class);
                        productDetail = data;
                    }
                } catch (Exception e) {
                    showMessage(e.getLocalizedMessage());
                    return;
                }
                AppUtils.setTaskLabel(ProductDetailsActivity.this, productDetail.getName());
                // Later reloads use the id returned by the server, not only the one passed in.
                productId = productDetail.getProductId();
                // Fills the title only when none was given. onProductAction clears it first, so a
                // product picked by filters takes its own taxon name.
                if (TextUtils.isEmpty(categoryTitle)
                        && !TextUtils.isEmpty(productDetail.getPrimaryTaxon().getName()))
                    categoryTitle = productDetail.getPrimaryTaxon().getName();
                // Each template has its own fragment tag. A fragment already attached under that
                // tag is refreshed in place. When the template differs from the fragment on
                // screen, the lookup finds nothing and the container is replaced.
                FragmentManager manager = getSupportFragmentManager();
                if ("Configurable Sofa".equals(productType)) {
                    String TAG = MivaDexFragment.TAG;
                    MivaDexFragment fragment = (MivaDexFragment) manager.findFragmentByTag(TAG);
                    if (fragment != null) {
                        fragment.refreshDetail((MivaDexDetailResponse.Data) productDetail);
                    } else
                        manager.beginTransaction()
                                .replace(ResourceIdsPrimary.container, MivaDexFragment.newInstance((MivaDexDetailResponse.Data) productDetail, categoryTitle), TAG)
                                .commit();
                } else if ("Sofa".equals(productType)) {
                    String TAG = ProductDetailsFragment2.LOG_TAG;
                    ProductDetailsFragment2 fragment = (ProductDetailsFragment2) manager.findFragmentByTag(TAG);
                    if (fragment != null) {
                        fragment.setProductDetails((ProductDetailResponse.Data) productDetail);
                    } else
                        manager.beginTransaction()
                                .replace(ResourceIdsPrimary.container, ProductDetailsFragment2.newInstance((ProductDetailResponse.Data) productDetail, categoryTitle), TAG)
                                .commit();
                } else {
                    String TAG = ProductDetailsFragment.TAG;
                    ProductDetailsFragment fragment = (ProductDetailsFragment) manager.findFragmentByTag(TAG);
                    if (fragment != null) {
                        fragment.showProductDetails((ProductDetailResponse.Data) productDetail, productId, variantId,
                                sku, categoryTitle);
                    } else
                        manager.beginTransaction()
                                .replace(ResourceIdsPrimary.container, ProductDetailsFragment.newInstance((ProductDetailResponse.Data) productDetail, variantId, categoryTitle, productId, sku),
                                        TAG)
                                .commit();
                }

                // Ends the timing started in onCreate. It ends on each successful load, and the
                // failure path cancels it.
                TimingTracker.getInstance().endTiming("PRODUCT DETAILS SCREEN");
            }

            @Override
            public void failure(RetrofitError error) {
                if (isBackPressed || isDestroyed)
                    return;
                progressBar.setVisibility(View.GONE);
                TimingTracker.getInstance().cancelTiming("PRODUCT DETAILS SCREEN");
                // A 422 status on the RestException cause shows an error dialog. Its positive
                // button calls onRetry, and this activity, as its dismiss listener, retries in
                // onDismissed as well. Any other status, or a null cause, shows the message
                // inline. A null error shows nothing.
                if (error != null) {
                    final RestException exception = (RestException) error.getCause();
                    if (exception != null && exception.getStatusCode() == 422) {
                        ErrorDialog dialog = ErrorDialog.newInstance(error.getLocalizedMessage());
                        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRetry();
                            }
                        });
                        dialog.setDismissListener(ProductDetailsActivity.this);
                        dialog.show(getSupportFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
                    } else
                        showMessage(error.getLocalizedMessage());
                }
            }
        };

    }

    /**
     * Fetches with the option filters chosen in a fragment. isVariantChanged is passed unchanged
     * to the API.
     */
    private void loadProductWithFilters(Map<String, OptionType> filterMap, boolean isVariantChanged) {
        CalviTraApi.getInstance(getApplicationContext())
                .fetchProductDetailsWithFilters(productId, filterMap, isVariantChanged, createCallback());
    }

    /**
     * Fetches by the current productId and sku fields, so callers must update those fields first.
     */
    private void loadProduct(boolean isVariantChanged) {
        CalviTraApi.getInstance(getApplicationContext())
                .fetchProductDetails(productId, sku, isVariantChanged, createCallback());
    }

    /**
     * Names the screen after the fragment now in the container, for the chat and cart menu calls.
     * Before any fragment is attached it returns the timing name.
     */
    private String currentScreenName() {
        Fragment frag = getSupportFragmentManager().findFragmentById(ResourceIdsPrimary.container);
        if (frag instanceof ProductDetailsFragment) {
            return "PRODUCT DETAILS";
        } else if ((frag instanceof ProductDetailsFragment2) || (frag instanceof MivaDexFragment)) {
            return "SOFA DETAILS";
        } else
            return "PRODUCT DETAILS SCREEN";

    }

    /**
     * Called from onResume. When connectivity comes back it retries only while nothing has loaded,
     * clearing the snackbar and message first.
     */
    private void registerConnectivityReceiver() {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                        && AppUtils.isNetworkAvailable()) {
                    if (productDetail != null)
                        return;
                    dismissSnackbar();
                    hideMessage();
                    onRetry();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        onReceiverRegister(this, connectivityReceiver, intentFilter);
    }

    /**
     * Handles local broadcasts. A cart refresh redraws the badge from the stored item count.
     * NETWORK_AVAILABLE runs the same retry as the connectivity receiver, again only while
     * productDetail is null.
     */
    private void registerBroadcastReceivers() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null)
                    return;
                if (intent.getAction().equals("com.calvitra.intent.action.CART_REFRESH")) {
                    updateCartBadge(AppPreferences.getInstance(ProductDetailsActivity.this).getCartItemCount());
                } else if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    if (productDetail != null)
                        return;
                    dismissSnackbar();
                    hideMessage();
                    onRetry();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.CART_REFRESH");
        intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        registerLocalReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Bound to the cart menu item in onOptionsItemSelected; it opens the cart with a null second
     * argument.
     */
    private void shareProduct() {
        AppUtils.openCart(this, null);
    }

    /**
     * isSimilarProduct adds the CLEAR_WHEN_TASK_RESET and MULTIPLE_TASK flags. The scene
     * transition runs only when the shared view has a transition name and the template is not
     * Configurable Sofa, matching onCreate, which adds no placeholder fragment for that template.
     */
    public static void start(Activity activity, ProductInstantLoadInfo productInfo,
                             String categoryName, ImageView sharedElement, boolean isSimilarProduct) {
        Intent intent = buildIntent(activity, productInfo, categoryName);
        if (isSimilarProduct) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        if (sharedElement != null && !TextUtils.isEmpty(sharedElement.getTransitionName())
                && !"Configurable Sofa".equals(productInfo.getProductTemplate())) {
            ActivityOptions options =
                    ActivityOptions.makeSceneTransitionAnimation(activity,
                            sharedElement, sharedElement.getTransitionName());
            activity.startActivity(intent, options.toBundle());
        } else {
            activity.startActivity(intent);
        }

    }

    /**
     * Uses the same flags as start but never a scene transition, and the screen has no
     * instant-load info to draw before the fetch.
     */
    public static void startById(Context context, String productId, int variantId, String sku,
                                 String categoryName, boolean isSimilarProduct) {
        Intent intent = buildIntentById(context, productId, variantId, sku, categoryName);
        if (isSimilarProduct) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Does nothing until onPrepareOptionsMenu has stored the menu. Otherwise it builds a badge for
     * the cart icon's badge layer, mutates the layer drawable so the change does not reach other
     * users of the same drawable, and sets the icon back on the item.
     */
    private void updateCartBadge(int count) {
        if (menu != null) {
            MenuItem cartItem = menu.findItem(ResourceIdsPrimary.cart_menu_item);
            LayerDrawable icon = (LayerDrawable) cartItem.getIcon();
            BadgeDrawable badge = AppUtils.getCartBadgeDrawable(ProductDetailsActivity.this, icon,
                    count, ResourceIdsPrimary.cart_badge_item);
            badge.setCount(count);
            icon.mutate();
            icon.setDrawableByLayerId(ResourceIdsPrimary.cart_badge_item, badge);
            cartItem.setIcon(icon);
        }
    }

    /**
     * isVariantChanged is true when the new id differs from the current one, for example "12"
     * after "10". The same id with new filters gives false. categoryTitle is cleared so the
     * success path takes the new product's taxon name.
     */
    @Override
    public void onProductAction(String productId, Map filterMap, String sku) {
        boolean isVariantChanged = !productId.equals(this.productId);
        this.productId = productId;
        this.sku = sku;
        categoryTitle = "";
        loadProductWithFilters(filterMap, isVariantChanged);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_single;
    }

    /**
     * Dismisses any earlier notify-later dialog before showing a new one, so the field tracks a
     * single dialog. Submitted credentials go to the ProductDetailsBaseFragment in the container,
     * which sends the request for that variant and SKU.
     */
    @Override
    public void onVariantChosen(final Variant variant, final String sku) {
        if (notifyLaterDialog != null)
            notifyLaterDialog.dismissAllowingStateLoss();
        notifyLaterDialog = NotifyLaterDialog.newInstance();
        notifyLaterDialog.show(getSupportFragmentManager(), "notify_later_dialog");
        notifyLaterDialog.setListener(new NotifyLaterDialog.CredentialsListener() {
            @Override
            public void onCredentialsSubmitted(UserCredentials credentials) {
                ProductDetailsBaseFragment fragment = (ProductDetailsBaseFragment)
                        getSupportFragmentManager().findFragmentById(ResourceIdsPrimary.container);
                fragment.requestOosNotify(credentials, variant, sku);
            }
        });
    }

    /**
     * Reloads by the current productId and sku, with isVariantChanged always true.
     */
    @Override
    protected void onRetry() {
        loadProduct(true);
    }

    @Override
    public void onListEnd() {

    }

    /**
     * Puts all the images into a single zoom-data entry with the loaded product's name and primary
     * taxon, so productDetail must already be set.
     */
    @Override
    public void onItemsAppended(ArrayList<Image> images, int position, String pageType, String sku) {
        List<ProductImageZoomData> imageDataList = new ArrayList<>();
        imageDataList.add(new ProductImageZoomData(productDetail.getName(), position, images, productDetail.getPrimaryTaxon(), sku));
        ProductImageZoomActivity.start(this, productDetail.getName(), imageDataList, pageType,
                "product");
    }

    /**
     * Switches this screen to another product. It also clears instantLoadInfo, so createCallback
     * shows the progress bar, because no placeholder matches the new product.
     */
    @Override
    public void onItemClicked(String productId, int variantId, String sku, String categoryTitle) {
        boolean isVariantChanged = !productId.equals(this.productId);
        this.productId = productId;
        this.variantId = variantId;
        this.sku = sku;
        this.categoryTitle = categoryTitle;
        instantLoadInfo = null;
        loadProduct(isVariantChanged);
    }

    @Override
    public void onQuantityChanged(int quantity) {
        // Relies on onVariantChosen having created the dialog.
        notifyLaterDialog.handleError(quantity);
    }

    /**
     * Closes an open notify-later dialog before showing the stock-out error.
     */
    @Override
    public void onStockOut() {
        if (notifyLaterDialog != null)
            notifyLaterDialog.dismissAllowingStateLoss();
        ErrorDialog.newInstance(getString(StringRes.stock_out))
                .show(getSupportFragmentManager(), "com.calvitra.catalog.SIMPLE_DIALOG");
    }

    /**
     * Drops referrer and passes tagValue as the SKU.
     */
    @Override
    public void onItemsReplaced(ArrayList<Image> images, int position, String referrer, String pageType, String tagValue) {
        onItemsAppended(images, position, pageType, tagValue);
    }

    @Override
    public void onBackPressed() {
        // The flag is set after super, so any callback that arrives later returns early.
        super.onBackPressed();
        isBackPressed = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TimingTracker.getInstance().startTiming("PRODUCT DETAILS SCREEN");
        // Holds the shared-element enter transition requested by start until it is started again.
        postponeEnterTransition();
        // setup toolbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        progressBar = (ProgressBar) findViewById(ResourceIdsPrimary.progress_bar);
        Bundle extras = getIntent().getExtras();
        // Ids come from the instant-load info when present, and otherwise from the id extras.
        if (extras != null) {
            instantLoadInfo = extras.getParcelable("PRODUCT_INFO");
            if (instantLoadInfo != null) {
                productId = instantLoadInfo.getProductId();
                variantId = instantLoadInfo.getVariantId();
                sku = instantLoadInfo.getSku();
            } else {
                productId = extras.getString("PRODUCT_ID", "0");
                variantId = extras.getInt("VARIANT_ID");
                sku = extras.getString("SKU", "");
            }
            categoryTitle = extras.getString("CATEGORY_TITLE");
        }
        // The placeholder is added only on a fresh start, because after recreation the fragment
        // manager restores the existing fragment. No placeholder is added for Configurable Sofa.
        // The tags match the ones the success callback looks up, so the response refreshes this
        // placeholder instead of replacing it.
        if (savedInstanceState == null && instantLoadInfo != null
                && !"Configurable Sofa".equals(instantLoadInfo.getProductTemplate())) {
            if ("Sofa".equals(instantLoadInfo.getProductTemplate()))
                getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.container, ProductDetailsFragment2.newInstance(instantLoadInfo, categoryTitle), ProductDetailsFragment2.LOG_TAG).commit();
            else {
                getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.container, ProductDetailsFragment.newInstance(instantLoadInfo, categoryTitle), ProductDetailsFragment.TAG).commit();
            }
        }
        // Loads on every creation, including recreation, so restored fragments also receive fresh
        // data.
        loadProduct(true);
        registerBroadcastReceivers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuRes.menu_product_details, menu);
        MenuItem menuItem = menu.findItem(ResourceIdsPrimary.contact_menu_item);
        // The contact icon is text from a string resource, drawn at the medium icon size.
        IconTextDrawable contactDrawable = new IconTextDrawable(getApplicationContext(),
                getString(StringRes.fa_phone));
        contactDrawable.setTextSize(getResources().getDimensionPixelSize(DimenRes.icon_medium_regular));
        menuItem.setIcon(contactDrawable);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
    }

    /**
     * The cart item opens the cart, support opens chat tagged with the current screen name,
     * contact dials the support phone, and home acts as back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == ResourceIdsPrimary.cart_menu_item) {
            shareProduct();
            return true;
        } else if (id == ResourceIdsPrimary.support_menu_item) {
            openChat(currentScreenName());
            return true;
        } else if (id == ResourceIdsPrimary.contact_menu_item) {
            AppUtils.dialSupportPhone(this);
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        onContextReady(this);
    }

    /**
     * Stores the menu for updateCartBadge and refreshes the badge from preferences. The contact
     * item is shown only once a product has loaded and preferences allow it.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        AppPreferences pref = AppPreferences.getInstance(getApplicationContext());
        updateCartBadge(pref.getCartItemCount());
        AppUtils.updateCartMenuItem(getApplicationContext(), this.menu, currentScreenName());
        MenuItem menuItem = menu.findItem(ResourceIdsPrimary.contact_menu_item);
        if (productDetail == null || !pref.shouldShowContactUs())
            menuItem.setVisible(false);
        else
            menuItem.setVisible(true);
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerConnectivityReceiver();
    }

    /**
     * Closing the error dialog retries the load.
     */
    @Override
    public void onDismissed() {
        onRetry();
    }

    /**
     * Only images tagged "Video" do anything: their URL is turned into a YouTube id and played.
     */
    @Override
    public void onImageSelected(Image image) {
        if (!TextUtils.isEmpty(image.getTag())) {
            if ("Video".equals(image.getTag()))
                AppUtils.playYoutubeVideo(this, AppUtils.getYoutubeVideoId(image.getUrl()));
        }
    }

    @Override
    public void onCategorySelected(String categoryName) {
        showMessage(categoryName);
    }
}
