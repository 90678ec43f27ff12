/*
 * Shows the cart and checkout web pages in a WebView and connects them to native screens, payment
 * handlers and the host activity. onCreate builds a start URL, and for some item types a form
 * body, from the fragment arguments and the stored session. onCreateView loads that page with
 * custom headers and installs clients that route links, serve bundled fonts and report load
 * errors. It also registers a JavaScript bridge, through which the page reports cart updates,
 * payment starts and order success. A payment start selects a gateway handler, and that handler's
 * callbacks into this fragment show alerts, reload the cart or open the order success page;
 * cartMode, orderState, cartId and paymentGateway are shared between these paths.
 */
package app.fragments;

import ai.haptik.android.wrapper.sdk.HaptikSDK;
import ai.haptik.android.wrapper.sdk.model.Response;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.PayPalActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.analytics.AnalyticsJsInterface;
import com.calvitra.catalog.data.cart.OrderSuccessResponse;
import com.calvitra.catalog.data.cart.PaymentResponse;
import com.calvitra.catalog.data.cart.WalletPayResponse;
import com.calvitra.catalog.data.cart2.CartDetails;
import com.calvitra.catalog.data.cart2.OrderSuccessCookie;
import com.calvitra.catalog.data.enums.OrderState;
import com.calvitra.catalog.data.enums.PaymentGatewayType;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.views.IconTextDrawable;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.FontManager;
import app.analytics.TimingTracker;
import app.api.CalviTraApi;
import app.callbacks.LoadingListener;
import app.callbacks.OrderDetailsListener;
import app.callbacks.OrderMessageListener;
import app.callbacks.OrderView;
import app.checkout.AmazonPayHandler;
import app.checkout.ErrorHandler2;
import app.checkout.OrderStatusFetcher;
import app.checkout.ShareCartFetcher;
import app.config.AppConfig;
import app.util.FontLoader;
import app.database.CatalogStore;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

/**
 * Implements OrderView, OrderMessageListener and LoadingListener so that the payment handlers and
 * the share fetcher can call back into this fragment with their results.
 */
public class CartWebViewFragment extends Fragment implements OrderView, OrderMessageListener, LoadingListener {

    public static final String TAG = "j";
    /**
     * Request codes given to startActivityForResult and told apart only by value in
     * onActivityResult, so each must stay distinct.
     */
    private final static int REQUEST_SELECT_PHOTO = 100;
    private final static int REQUEST_SELECT_FILE = 200;
    private final static int REQUEST_LOGIN_ACCOUNT = 300;
    private final static int REQUEST_PAYPAL_PAYMENT = 1000;

    private final static int REQUEST_LOGIN_WISHLIST = 400;

    private ProgressBar progressBar;
    private WebView webView;
    /**
     * Seeded from the session in onCreate and replaced by onCartUpdate; onPrepareOptionsMenu shows
     * the share item only while it is above zero.
     */
    private int cartCount;
    /**
     * Net price from the latest cart update, passed as a string when an Amazon payment starts.
     */
    private double netPrice;
    /**
     * Set in onAttach by casting the host activity; carries status text, progress messages, titles
     * and order events up to the host.
     */
    private OrderDetailsListener hostCallbacks;
    /**
     * Built once in onCreateView and sent with every loadUrl call; the first POST load in
     * onCreateView goes out without them because postUrl takes no header map.
     */
    private Map headers;
    private String itemType;

    /**
     * Both are filled by prepareUrl. postBody stays null when the arguments lack the data an item
     * type needs, and url stays null for an unrecognised item type.
     */
    private String url, postBody;
    private AppPreferences session;
    private ShareCartFetcher shareHelper;
    /**
     * Reflects the last finished page: CART when its path ends in "/cart", otherwise CHECKOUT. It
     * picks the menu items and how reloadCart reloads.
     */
    private CartMode cartMode;
    /**
     * Read by the Retry button in showAlert: PAYMENT_PENDING reloads the cart, PROCESSING_ORDER
     * queries the payment status again, and any other state only closes the dialog.
     */
    private OrderState orderState;
    /**
     * Created lazily by startPayment or handlePaymentResponse and set back to null by a checkout
     * reload, so the next startPayment rebuilds it from gatewayType.
     */
    private OrderStatusFetcher paymentGateway;
    private OrderSuccessResponse orderSuccess;
    /**
     * Starts as NON_NATIVE, for which startPayment creates no handler; it becomes AMAZON or PAYPAL
     * only when the page reports a payment start.
     */
    private PaymentGatewayType gatewayType;
    /**
     * Last cart id reported by the page; used to share the cart, to fetch the order status and in
     * the order success cookie.
     */
    private String cartId;
    private ValueCallback uploadCallback;

    /**
     * Holds the pending file chooser request from the page; it is answered and cleared in
     * onActivityResult or when a newer request replaces it.
     */
    private ValueCallback fileChooserCallback;
    /**
     * Set by the bridge once the page reports success. From then on, the back button and links to
     * the site root show the exit prompt instead of navigating.
     */
    private boolean orderPlaced;
    /**
     * Set when the cart URL is reloaded so that the next onPageFinished clears the back stack,
     * leaving no way back to earlier checkout pages.
     */
    private boolean clearHistoryPending;

    /**
     * Clears the chat badge before opening the chat and invalidates the menu so the icon is
     * redrawn; the result of the guest conversation launch is reported as a toast.
     */
    private void openChat(String screenName) {
        if (session.isChatIconBadgeVisible()) {
            session.setChatIconBadgeVisible(false);
            getActivity().invalidateOptionsMenu();
        }
        HaptikSDK.INSTANCE.loadGuestConversation(response -> {
            showHaptikResult(response);
            return null;
        });
        AnalyticsTracker.trackScreenEvent(screenName, "Chat", "Click", screenName);
    }

    /**
     * Turns a WebView error code into a message for the host's onStatus: a DNS failure
     * (ERROR_HOST_LOOKUP) becomes the no-internet text, ERROR_TIMEOUT the timeout text, and any
     * other code the generic loading error.
     */
    private void showErrorMessage(int errorCode) {
        if (getActivity() == null) {
            return;
        }
        String message;
        switch (errorCode) {
            case WebViewClient.ERROR_HOST_LOOKUP:
                message = getString(StringRes.error_no_internet);
                break;
            case WebViewClient.ERROR_TIMEOUT:
                message = getString(StringRes.error_timeout);
                break;
            default:
                message = getString(StringRes.error_loading_page);
        }

        hostCallbacks.onStatus(message);
    }

    private void showAlert(final String message) {
        if (getActivity() == null) {
            return;
        }
        // Posted to the UI thread because callers include the bridge methods, which the WebView
        // runs on a background thread, and the payment handler callbacks.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(message);
                builder.setPositiveButton(getString(StringRes.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reads the field when the button is tapped, not when the dialog is built,
                        // so a state change in between decides what Retry does.
                        if (CartWebViewFragment.this.orderState == OrderState.PAYMENT_PENDING) {
                            reloadCart();
                        } else if (CartWebViewFragment.this.orderState == OrderState.PROCESSING_ORDER) {
                            startPayment();
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    private void setProgressVisible(boolean progressVisible) {
        if (progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void openHome() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Clearing the task drops this screen, so back cannot return to the cart.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    /**
     * Uses the path only, so a query string does not matter: "…/cart?x=1" gives CART and
     * "…/checkout/address" gives CHECKOUT. The menu is invalidated only when the mode actually
     * changes.
     */
    private void updateCartMode(String url) {
        CartMode updatedMode = CartMode.CART;
        if (isCartUrl(url)) {
            updatedMode = CartMode.CART;
        } else {
            updatedMode = CartMode.CHECKOUT;
        }

        if (cartMode != updatedMode) {
            cartMode = updatedMode;
            getActivity().invalidateOptionsMenu();
        }
    }

    private void startPayment() {
        // Builds a handler from gatewayType only when none exists. NON_NATIVE matches no case and
        // leaves it null, so the method returns before showing any progress.
        if (paymentGateway == null) {
            switch (gatewayType) {
                case PAYPAL:
                    paymentGateway = new ErrorHandler2(CartWebViewFragment.this);
                    break;
                case AMAZON:
                    paymentGateway = new AmazonPayHandler(CartWebViewFragment.this);
                    break;
            }
        }
        if (paymentGateway == null) {
            return;
        }

        showProgress(getString(StringRes.verifying_payment));
        // The handler reports back through this fragment's OrderView methods, which show an alert,
        // reload the cart or load the order success page.
        paymentGateway.fetchOrderStatus(CalviTraApi.getInstance(getContext()), CartWebViewFragment.this, cartId);
    }

    private String buildCartUrl() {
        // Produces the cart URL plus "?token=T", with "&order_number=R" added only when a cart id
        // is stored. With no stored cart id, the result is just the URL and the token.
        return AppConfig.getCartUrl(getActivity()) + "?token=" + session.getActiveAccessToken() + (!TextUtils.isEmpty(session.getCartId()) ? "&order_number=" + session.getCartId() : "");
    }

    private void prepareUrl() {
        // Only type_view loads by GET with its parameters in the URL; the other three types POST a
        // body built from the arguments to the bare cart URL.
        if ("type_view".equals(itemType)) {
            url = buildCartUrl();
        } else if ("type_bundle".equals(itemType)) {
            HashMap variantsmap = (HashMap) getArguments().getSerializable("bundle_variantid_map");
            url = AppConfig.getCartUrl(getActivity());
            if (variantsmap != null) {
                postBody = AppUtils.buildQueryString(variantsmap, session.getActiveAccessToken(), session.getCartId());
            }
        } else if ("type_taxon".equals(itemType)) {
            // -1 marks a missing variant id, and in that case no body is built.
            int selectedVariantID = getArguments().getInt("selected_variant_id", -1);
            if (selectedVariantID != -1) {
                postBody = AppUtils.buildVariantQuery(selectedVariantID, session.getActiveAccessToken(), session.getCartId());
            }
            url = AppConfig.getCartUrl(getActivity());
        } else if ("type_parts".equals(itemType)) {
            int modelVariantId = getArguments().getInt("selected_variant_id", -1);
            List parts = getArguments().getParcelableArrayList("parts");
            // A parts cart needs both a model variant and a non-empty parts list; if either is
            // missing, postBody stays null.
            if (modelVariantId != -1 && parts != null && !parts.isEmpty()) {
                postBody = AppUtils.buildCartQuery(modelVariantId, parts, session.getActiveAccessToken(), session.getCartId());
            }
            url = AppConfig.getCartUrl(getActivity());
        }
    }

    // Reloads the cart page (clearing history once loaded) or the current checkout page.
    private void reloadCart() {
        if (getActivity() == null) {
            return;
        }
        if (CartMode.CART == cartMode) {
            // Rebuilt from the session so that a token or cart id that changed, for example after
            // a login, is used.
            webView.loadUrl(buildCartUrl(), headers);
            clearHistoryPending = true;
        } else {
            webView.reload();
            // Dropping the handler makes the next startPayment create a new one for the current
            // gatewayType.
            paymentGateway = null;
        }
    }

    /**
     * Values are read from the session once, here, so a later change to the feature flags reaches
     * the headers only when the view is created again.
     */
    private void buildHeaders() {
        headers = new HashMap();
        String userAgent = FontLoader.getUserAgent();
        headers.put("User-Agent", userAgent);
        headers.put("X-Device-Id", AppUtils.getAndroidId(getContext()));
        headers.put("X-App-Feature-Flags", session.getAppFeatureFlags());
    }

    private void shareCart() {
        // The fetcher was given this fragment as its listener in onCreate. onMessageShown shares
        // the returned text, and onLoadFinished shows the share error toast.
        shareHelper.fetchShareUrl(cartId);
    }

    @Override
    public void dismiss() {
        // Forwards to the host's onOrderPlaced; showOrderState, hideProgress, showEmptyCart and
        // the PayPal result all call this before going on.
        hostCallbacks.onOrderPlaced();
    }

    @Override
    public void onLoadFinished() {
        if (getActivity() == null) {
            return;
        }
        // Called on the share fetcher's listener path and shows the share-cart error text as a
        // long toast.
        Toast.makeText(getContext(), getString(StringRes.error_share_cart), Toast.LENGTH_LONG).show();
    }

    @Override
    public Intent getResultIntent() {
        if (getActivity() == null) {
            return null;
        }
        // Returns the host activity's own intent, or null once the fragment is detached.
        return getActivity().getIntent();
    }

    @Override
    public void showOrderState(String message, OrderState state) {
        if (getActivity() == null) {
            return;
        }
        // Stored before the dialog is posted so that its Retry button sees the new state.
        orderState = state;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String alertMessage = message;
                // A null or empty message from the handler falls back to the default payment error
                // text.
                if (TextUtils.isEmpty(alertMessage)) {
                    alertMessage = getString(StringRes.error_payment_default);
                }
                dismiss();
                showAlert(alertMessage);
            }
        });
    }

    public void showProgress(String message) {
        // Progress text goes to the host through its onCouponApplied callback.
        hostCallbacks.onCouponApplied(message);
    }

    @Override
    public void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        // Forwards to dismiss and then reloads the page for the current cartMode.
        dismiss();
        reloadCart();
    }

    @Override
    public void onMessageShown(String message) {
        if (getActivity() == null) {
            return;
        }
        // Prefixes the shared text with the share-cart message and hands it to the system share
        // flow.
        AppUtils.shareText(getActivity(), getString(StringRes.share_cart_message) + message);
    }

    @Override
    public void showEmptyCart() {
        if (getActivity() == null) {
            return;
        }
        dismiss();
        // Marked completed first, so Retry on the following alert does nothing more.
        orderState = OrderState.ORDER_COMPLETED;
        if (orderSuccess == null || orderSuccess.getData() == null) {
            showAlert(getString(StringRes.error_order_details));
        } else {
            OrderSuccessCookie cookie = new OrderSuccessCookie(orderSuccess.getData().getEmail(), cartId);
            // The cookie is set for the server URL before the success page is loaded, so that page
            // can read the email and cart id from "order".
            CookieManager.getInstance().setCookie(session.getServerUrl(), "order=" + cookie.toString());
            webView.loadUrl(orderSuccess.getData().getOrderSuccessPageUrl(session.getServerUrl()), headers);
        }
    }

    @Override
    public Context getActivityContext() {
        return getActivity();
    }

    private WebChromeClient createChromeClient() {
        return new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
                if (fileChooserCallback != null) {
                    fileChooserCallback.onReceiveValue(null);
                    fileChooserCallback = null;
                }
                fileChooserCallback = filePathCallback;

                Intent intent = fileChooserParams.createIntent();
                try {
                    startActivityForResult(intent, REQUEST_SELECT_FILE);
                } catch (ActivityNotFoundException caughtException) {
                    // Clearing the callback and returning false tells the WebView that no chooser
                    // opened.
                    fileChooserCallback = null;
                    Toast.makeText(getActivity().getApplicationContext(),
                            "Not able to open File Chooser",
                            Toast.LENGTH_LONG)
                            .show();

                    return false;
                }

                return true;
            }
        };
    }

    /**
     * Returns false only for search or product-list paths that carry neither "skus" nor
     * "keywords"; the caller then loads the URL in the WebView. Every other path is handled
     * natively and returns true. "/products/search" must be tested before "/products/" and
     * "/products" because they share a prefix.
     */
    private boolean handleDeepLink(Uri uri) {
        String path = uri.getPath();

        if (path.startsWith("/products/search")) {
            Set<String> queryParams = uri.getQueryParameterNames();
            if (queryParams != null && (queryParams.contains("skus") || queryParams.contains("keywords"))) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } else {
                return false;
            }
        } else if (path.startsWith("/products/")) {
            // For "/products/abc?sku=X" the path is "/products/abc", so productId is "abc" and sku
            // is "X".
            String productId = path.replaceAll("/products/", "");
            String sku = uri.getQueryParameter("sku");
            ProductDetailsActivity.startById(getActivity(), productId, 0, sku, "CART WEBVIEW", false);
        } else if (path.startsWith("/products")) {

            Set<String> queryParams = uri.getQueryParameterNames();
            if (queryParams != null && (queryParams.contains("skus") || queryParams.contains("keywords"))) {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(uri);
                startActivity(intent);
            } else {
                return false;
            }
        } else if (path.startsWith("/login")) {
            UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, REQUEST_LOGIN_ACCOUNT);
            return true;
        } else if (path.startsWith("/wishlist")) {
            openAccount();
            return true;
        } else if (path.equals("/") || TextUtils.isEmpty(path)) {
            if (orderPlaced) {
                showExitPrompt();
            } else {
                openHome();
            }
        } else {
            // Any other path is treated as a category permalink and looked up in the local catalog
            // in the background.
            openTaxonUrl(uri.toString(), path);
        }

        return true;
    }

    private static boolean isStoreHost(String host) {
        String normalized = host.toLowerCase(java.util.Locale.ROOT);
        // The match ignores case and accepts the exact host or any subdomain. Because the suffix
        // needs the leading dot, a host like "notstore.example" does not match.
        return normalized.equals("store.example") || normalized.endsWith(".store.example");
    }

    private boolean isCartUrl(String url) {
        Uri uri = Uri.parse(url);
        // An empty or missing path counts as not the cart.
        if (!TextUtils.isEmpty(uri.getPath())) {
            return uri.getPath().endsWith("/cart");
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_FILE) {
            if (fileChooserCallback == null) return;
            // parseResult gives null for a cancelled pick. The callback is cleared afterwards so
            // the next chooser request starts fresh.
            fileChooserCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileChooserCallback = null;
        } else if (requestCode == REQUEST_SELECT_PHOTO) {
            if (uploadCallback == null) {
                return;
            }
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null
                    : data.getData();
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else if (requestCode == REQUEST_LOGIN_ACCOUNT) {
            if (resultCode == Activity.RESULT_OK) {
                // Reloading after a successful login rebuilds the cart URL with the new session
                // token.
                reloadCart();
            }
        } else if (requestCode == REQUEST_LOGIN_WISHLIST) {
            if (resultCode == Activity.RESULT_OK) {
                reloadCart();
                UserAccountActivity.launchWishlist(getActivity());
            }
        } else if (requestCode == REQUEST_PAYPAL_PAYMENT) {
            // Runs for any result code, since the order status is queried again whether the PayPal
            // screen finished normally or was cancelled.
            dismiss();
            startPayment();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws if the host does not implement OrderDetailsListener. Timing started here
        // ends in onCartUpdate, or is cancelled when the cart page fails to load.
        hostCallbacks = (OrderDetailsListener) context;
        TimingTracker.getInstance().startTiming("CART WEBVIEW");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        itemType = getArguments().getString("item_type");

        shareHelper = new ShareCartFetcher(CalviTraApi.getInstance(getActivity()), CartWebViewFragment.this);
        cartMode = CartMode.CART;
        gatewayType = PaymentGatewayType.NON_NATIVE;
        orderState = OrderState.PAYMENT_PENDING;
        // The session must be in place before prepareUrl, which reads the token and cart id from
        // it.
        session = AppPreferences.getInstance(getContext().getApplicationContext());
        cartCount = session.getCartItemCount();
        prepareUrl();
        // Resize mode shrinks the window for the keyboard, so form fields in the page stay
        // visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.cart_menu, menu);
        MenuItem icon = menu.findItem(ResourceIdsPrimary.action_share_cart);
        // Both icons are drawn from font glyphs at the menu icon size; the wishlist glyph also
        // gets its own colour.
        IconTextDrawable shareDrawable = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.icon_share));
        shareDrawable.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_icon_size));
        icon.setIcon(shareDrawable);

        icon = menu.findItem(ResourceIdsPrimary.action_wishlist);
        IconTextDrawable cartDrawable = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.icon_wishlist));
        cartDrawable.setTextColor(getResources().getColor(ColorRes.wishlist_icon_color));
        cartDrawable.setTextSize(getResources().getDimensionPixelSize(DimenRes.menu_icon_size));
        icon.setIcon(cartDrawable);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_cart_webview, container, false);
        webView = (WebView) view.findViewById(ResourceIdsPrimary.cart_webview);
        progressBar = (ProgressBar) view.findViewById(ResourceIdsPrimary.progress_bar);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(createChromeClient());
        buildHeaders();

        // type_view loads by GET with the headers; every other type POSTs postBody encoded as
        // UTF-8.
        if ("type_view".equals(itemType)) {
            webView.loadUrl(url, headers);
        } else {
            webView.postUrl(url, AppUtils.toBytes(postBody, "UTF-8"));
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (getActivity() == null) {
                    return;
                }

                // Clears history only for the load that a cart reload started, then resets the
                // flag so later pages keep their history.
                if (clearHistoryPending) {
                    clearHistoryPending = false;
                    webView.clearHistory();
                }
                setProgressVisible(false);
                updateCartMode(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                setProgressVisible(true);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Errors on pages other than the cart are left for the WebView to display; only a
                // cart failure hides progress, informs the host and cancels the timing.
                if (isCartUrl(failingUrl)) {
                    setProgressVisible(false);
                    showErrorMessage(errorCode);
                    TimingTracker.getInstance().cancelTiming("CART WEBVIEW");
                }
            }

            // Serves known font files from local assets instead of the network.
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Falls back to a normal network load when the extension is not a known font, no
                // asset path or MIME type is found, or the asset cannot be opened.
                String fontUrl = request.getUrl().toString();
                String fontExtension = FontManager.getInstance().getExtension(fontUrl);
                if (FontManager.getInstance().getFontExtensions().contains(fontExtension)) {
                    String assetPath = FontManager.getInstance().resolveFontPath(fontUrl);
                    if (!TextUtils.isEmpty(assetPath)) {
                        String mimeType = FontManager.getInstance().getMimeType(fontExtension);
                        if (!TextUtils.isEmpty(mimeType)) {
                            try {
                                return FontManager.createAssetResponse(assetPath, mimeType, "UTF-8");
                            } catch (IOException e) {
                                return super.shouldInterceptRequest(view, request);
                            }
                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Mail, phone and WhatsApp schemes and any URL containing "/maps/" are opened
                // outside the app before any tagging. Store hosts go to handleDeepLink or load the
                // tagged URL; the app server's own host loads the original URL in place; every
                // other host is opened externally with the original URL.
                if (url.startsWith("mailto:") || url.startsWith("tel:")
                        || url.startsWith("whatsapp:") || url.contains("/maps/")) {
                    AppUtils.openExternally(getContext(), url);
                    return true;
                } else {
                    // Append campaign tracking parameters to in-app links.
                    String targetUrl;
                    // For example "…/cart" becomes "…/cart?utm_source=…", while "…/cart?a=1" gets
                    // "&utm_source=…" instead.
                    if (url.contains("?")) {
                        targetUrl = url + "&utm_source=catalogapp&utm_medium=android&utm_term=catalogapp-android-v1&utm_campaign=catalogapp-android-v1";
                    } else {
                        targetUrl = url + "?utm_source=catalogapp&utm_medium=android&utm_term=catalogapp-android-v1&utm_campaign=catalogapp-android-v1";
                    }

                    Uri uri = Uri.parse(targetUrl);
                    String host = uri.getHost();
                    if (!TextUtils.isEmpty(host) && isStoreHost(host)) {
                        if (!handleDeepLink(uri)) {
                            view.loadUrl(targetUrl, headers);
                        }
                        return true;
                    }
                    // The cart and checkout pages of the app's own server stay in this view.
                    if (host != null && host.equalsIgnoreCase(Uri.parse(session.getServerUrl()).getHost())) {
                        return false;
                    }
                }

                AppUtils.openExternally(getContext(), url);
                return true;
            }
        });
        // Page scripts reach the bridge as "nativeJsBridge"; only methods marked
        // @JavascriptInterface can be called from the page.
        webView.addJavascriptInterface(new CartJsBridge("CART WEBVIEW"), "nativeJsBridge");
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == ResourceIdsPrimary.action_chat) {
            openChat("CART WEBVIEW");
            return true;
        } else if (itemId == ResourceIdsPrimary.action_wishlist) {
            openAccount();
            return true;
        } else if (itemId == ResourceIdsPrimary.action_share_cart) {
            shareCart();
            // The share tap is tracked whether or not the share link is later fetched
            // successfully.
            AnalyticsTracker.trackLabelledClick("CART WEBVIEW", "Share Cart Items");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem shareItem = menu.findItem(ResourceIdsPrimary.action_share_cart);
        MenuItem chatItem = menu.findItem(ResourceIdsPrimary.action_chat);
        MenuItem accountItem = menu.findItem(ResourceIdsPrimary.action_wishlist);

        // In cart mode the account item is shown and the share item appears only for a non-empty
        // cart, so a count of 0 hides it. Checkout mode hides share, chat and account.
        if (cartMode == CartMode.CART) {
            accountItem.setVisible(true);
            if (cartCount > 0) {
                shareItem.setVisible(true);
            } else {
                shareItem.setVisible(false);
            }
            AppUtils.updateCartMenuItem(getContext().getApplicationContext(), menu, "CART WEBVIEW");
        } else if (cartMode == CartMode.CHECKOUT) {
            shareItem.setVisible(false);
            chatItem.setVisible(false);
            accountItem.setVisible(false);
        }
    }

    private void openAccount() {
        // A guest is sent to login with REQUEST_LOGIN_WISHLIST; after a successful login,
        // onActivityResult reloads the cart and then opens the wishlist.
        if (session.isLoggedIn()) {
            UserAccountActivity.launchWishlist(getActivity());
        } else {
            Toast.makeText(getActivity().getApplicationContext(), StringRes.login_to_view_wishlist, Toast.LENGTH_SHORT).show();
            UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, REQUEST_LOGIN_WISHLIST);
        }
    }

    private void openTaxonUrl(String url, String path) {
        (new TaxonLookupTask(url)).execute(path);
    }

    @Override
    public void onOrderSuccess(OrderSuccessResponse response) {
        if (getActivity() == null) {
            return;
        }
        // Kept until showEmptyCart, which needs its email and success page URL.
        orderSuccess = response;
    }

    /**
     * Returns true when back was consumed and false to let the host handle it. After an order is
     * placed, back shows the exit prompt instead of going back in the WebView.
     */
    public boolean handleBack() {
        if (orderPlaced) {
            showExitPrompt();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            return false;
        }
        return true;
    }

    @Override
    public void onMessage(String url) {
        // The PayPal page opens in its own activity; its result, whatever the code, re-queries the
        // order status in onActivityResult.
        Intent intent = new Intent(getContext(), PayPalActivity.class);
        intent.putExtra("load_url", url);
        startActivityForResult(intent, REQUEST_PAYPAL_PAYMENT);
    }

    private static void showHaptikResult(Response response) {
        if (response.getStatus()) {
            // Uses the application context because this static callback has no fragment to draw a
            // context from.
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "Launch successful", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(MainApplication.getInstance().getApplicationContext(), "Failure : " + response.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void showExitPrompt() {
        // When the rating dialog is shown, home opens once it is dismissed; otherwise home opens
        // at once.
        if (!RateAppDialog.showRateAppDialogIfNeeded(getActivity(), new RateAppDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                openHome();
            }
        })) {
            openHome();
        }
    }

    private void handlePaymentResponse(PaymentResponse pResponse) {
        // A missing response or payment method name is reported as PAYMENT_PENDING, so Retry
        // reloads the cart.
        if (pResponse == null || TextUtils.isEmpty(pResponse.getPaymentMethodName())) {
            showOrderState(getString(StringRes.error_payment_method), OrderState.PAYMENT_PENDING);
        } else {
            String gateway = pResponse.getPaymentMethodName();
            // Method names are matched exactly and in lowercase. An existing handler of the right
            // type is reused, and a handler of another type is replaced.
            if ("amazon".equals(gateway)) {
                gatewayType = PaymentGatewayType.AMAZON;
                if (!(paymentGateway instanceof AmazonPayHandler)) {
                    paymentGateway = new AmazonPayHandler(CartWebViewFragment.this);
                }
                showProgress(getString(StringRes.redirecting_to_gateway, AppUtils.capitalizeWords("amazon")));
                ((AmazonPayHandler) paymentGateway).startPayment(String.valueOf(netPrice), cartId, pResponse, session);
                AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Method Selected", null);
            } else if ("paypal".equals(gateway)) {
                gatewayType = PaymentGatewayType.PAYPAL;
                if (!(paymentGateway instanceof ErrorHandler2)) {
                    paymentGateway = new ErrorHandler2(CartWebViewFragment.this);
                }

                showProgress(getString(StringRes.redirecting_to_gateway, getString(StringRes.paypal)));
                ((ErrorHandler2) paymentGateway).showMessage(pResponse.getRedirectUrl());
                AnalyticsTracker.trackScreenEvent("Payment Page", "PayPal", "Payment Method Selected", null);
            } else {
                // Any other method name shows the payment method error, and the current orderState
                // decides what Retry does.
                showAlert(getString(StringRes.error_payment_method));
            }
        }
    }

    public enum CartMode {
        CART, CHECKOUT;
    }

    /**
     * Runs the catalog lookup off the main thread and handles the result on it; url is kept for
     * the fallback load or the view intent.
     */
    private class TaxonLookupTask extends AsyncTask<String, Void, Taxon> {
        String url;

        public TaxonLookupTask(String url) {
            this.url = url;
        }

        @Override
        protected Taxon doInBackground(String... params) {
            return fetchTaxon(params);
        }

        @Override
        protected void onPostExecute(Taxon taxon) {
            handleTaxonResult(taxon);
        }

        protected Taxon fetchTaxon(String... params) {
            if (getActivity() == null) {
                return null;
            }
            return CatalogStore.getInstance(getActivity().getApplicationContext())
                    .getTaxonByPermalink(params[0]);
        }

        protected void handleTaxonResult(Taxon result) {
            if (getActivity() == null) {
                return;
            }

            // When no category matches the permalink, the page is loaded in the WebView; when one
            // matches, the URL goes to MainActivity as a view intent.
            if (result == null) {
                if (url != null) {
                    webView.loadUrl(url, headers);
                }
            } else {
                Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    /**
     * The WebView calls these methods on a background thread, so the methods that change views
     * post their work to the UI thread.
     */
    public class CartJsBridge extends AnalyticsJsInterface {
        private CartDetails cartDetails;

        public CartJsBridge(String screen) {
            super(screen);
        }

        @Override
        public Activity getCurrentActivity() {
            return CartWebViewFragment.this.getActivity();
        }

        @Override
        public CartDetails getCartDetails() {
            return cartDetails;
        }

        @JavascriptInterface
        public String getFeatureFlags() {
            return session.getAppFeatureFlags();
        }

        @JavascriptInterface
        public void onCartUpdate(String json) {
            if (getActivity() == null) {
                return;
            }

            Gson gson = new Gson();
            // Gson gives null for empty input, which ends the update here with nothing changed.
            CartDetails cartDetails = gson.fromJson(json, CartDetails.class);

            if (cartDetails == null) {
                return;
            }

            this.cartDetails = cartDetails;
            // Stored both in the field and the session so that later cart URLs carry the same
            // order number.
            cartId = cartDetails.getCartId();
            session.setCartId(cartId);
            netPrice = cartDetails.getPriceSummary().getNet();
            // Only a change is saved and broadcast: a stored count of 2 with a page count of 3
            // saves 3 and sends the cart refresh broadcast.
            if (session.getCartItemCount() != cartDetails.getCartCount()) {
                cartCount = cartDetails.getCartCount();
                session.setCartItemCount(cartCount);
                LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("com.calvitra.intent.action.CART_REFRESH"));
            }

            if (cartDetails.getServiceability() != null) {
                // The pincode and city are saved only when the page reports a different pincode
                // from the stored one.
                if (!session.getPincode().equals(cartDetails.getServiceability().getPincode())) {
                    session.savePincode(cartDetails.getServiceability().getPincode(), cartDetails.getServiceability().getCity());
                }
            }
            getActivity().invalidateOptionsMenu();
            TimingTracker.getInstance().endTiming("CART WEBVIEW");
        }

        @JavascriptInterface
        public void onContentLoaded() {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setProgressVisible(false);
                }
            });
        }

        @JavascriptInterface
        public void onOrderSuccess() {
            if (getActivity() == null) {
                return;
            }
            // Set before the host is told through onCancel, so back presses and root links from
            // then on show the exit prompt.
            orderPlaced = true;
            hostCallbacks.onCancel();
        }

        @JavascriptInterface
        public void onPaymentInitiated(String json) {
            if (getActivity() == null) {
                return;
            }
            Gson gson = new Gson();
            // Passes the parsed response to handlePaymentResponse, which picks the gateway by the
            // payment method name.
            handlePaymentResponse(gson.fromJson(json, PaymentResponse.class));
        }

        @JavascriptInterface
        public void onSetTitle(final String title) {
            if (getActivity() == null) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The page title reaches the host through its onItemAdded callback.
                    hostCallbacks.onItemAdded(title);
                }
            });
        }

        @JavascriptInterface
        public void onWalletPayClick(String json) {
            if (getActivity() == null) {
                return;
            }
            Gson gson = new Gson();
            // The wallet response is wrapped in a PaymentResponse so wallet payments take the same
            // gateway path as onPaymentInitiated.
            handlePaymentResponse(new PaymentResponse(gson.fromJson(json, WalletPayResponse.class)));
        }
    }
}
