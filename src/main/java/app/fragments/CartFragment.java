/*
 * Shows the shopping cart as a one-column list of order lines, loads the order from the server,
 * and lets the user change quantities, remove items, add or remove coupons, share the cart and go
 * to checkout. On first creation the arguments can ask to add a variant, a bundle or a variant
 * with parts. The create, update and bulk-buy callbacks then save the cart id and reload the
 * order. A successful load with a body ends in showOrder. It caches the token and order number,
 * rebuilds the adapter, broadcasts a cart refresh and starts an offer fetch, whose result fills
 * the adapter's bottom banner. The showProgress flag picks a blocking dialog or the base grid's
 * inline progress, so it is set before each showLoading call.
 */
package app.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.data.BulkBuyResponse;
import com.calvitra.catalog.data.OfferInfoResponse;
import com.calvitra.catalog.data.cart.CreateCart;
import com.calvitra.catalog.data.cart.LineItem;
import com.calvitra.catalog.data.cart.OrderDetails;
import com.calvitra.catalog.data.cart.UpdateCart;
import com.calvitra.catalog.data.taxon.ApplyCouponResponse;
import com.calvitra.catalog.data.taxon.DeleteLineItemResponse;
import com.calvitra.catalog.data.taxon.ULResponse;
import com.calvitra.catalog.fragments.BaseGridFragment;
import com.calvitra.catalog.views.FontedTextView;
import com.calvitra.catalog.views.IconTextDrawable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.callbacks.LoadingListener;
import app.callbacks.OfferListener;
import app.callbacks.StringListener;
import app.catalog.ui.CartAdapter;
import app.checkout.OffersFetcher;
import app.checkout.ShareCartFetcher;
import app.config.AppConfig;
import com.bumptech.glide.Glide;
import app.res.ColorRes;
import app.res.DimenRes;
import app.res.LayoutRes;
import app.res.MenuRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Gets results from the share and offer helpers through the LoadingListener and OfferListener
 * methods below, and feeds the adapter's bottom banner and popup.
 */
public class CartFragment extends BaseGridFragment implements LoadingListener, OfferListener {

    /**
     * The host activity must implement this. onAttach casts the context to it, so attaching to any
     * other context throws ClassCastException.
     */
    public interface CartListener {
        void showCheckoutWebView(String orderNumber, String url, OrderDetails order);
    }

    /**
     * Both are replaced on every scheduleHideMessage call.
     */
    private HideMessageTask hideMessageTask;
    private Handler handler;

    private CartAdapter cartAdapter;
    private CalviTraApi api;

    /**
     * Created lazily the first time dialog-mode loading is shown, then reused. It is only touched
     * while showProgress is true, apart from the bulk-buy failure path.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Holds the message returned by a cart update until dialog-mode loading ends, when it is shown
     * as a toast and cleared.
     */
    private String pendingMessage = null;

    private View rootView;
    private View checkoutContainer;
    private FontedTextView messageView;

    /**
     * Keeps the "cart_message" argument from being shown again each time showOrder runs for the
     * same fragment instance.
     */
    private boolean messageShown = false;

    /**
     * Taken from the last order shown. The checkout URL uses both, and refresh, reloadOrder and
     * shareCart use orderNumber.
     */
    private String token, orderNumber;
    private ShareCartFetcher shareHelper;
    private OrderDetails order;
    /**
     * Guards against overlapping coupon requests. It is set just before the request and cleared in
     * both the success and the failure callback.
     */
    private boolean applyingCoupon;
    private OffersFetcher priceHelper;
    /**
     * True means loading uses the blocking dialog. When it is true at onViewCreated, an add
     * request from the arguments is still running, so the initial refreshCart is skipped and the
     * add callback reloads the cart instead.
     */
    private boolean showProgress = false;
    private CartListener listener;
    private AppPreferences session;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement CartListener.
        listener = (CartListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if(api == null) {
            // The client is requested with the application context rather than the activity.
            api = CalviTraApi.getInstance(getActivity().getApplicationContext());
        }

        session = AppPreferences.getInstance(getContext().getApplicationContext());

        //Read Arguments
        if (savedInstanceState == null) {
            // Arguments are processed only on first creation, so a recreated fragment does not
            // send the add request again.
            readArguments();
        }

        // Both helpers report back through this fragment's listener methods, so they must be built
        // after api is set.
        shareHelper = new ShareCartFetcher(api, this);

        priceHelper = new OffersFetcher(api, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(LayoutRes.fragment_cart, container, false);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuRes.menu_cart, menu);

        MenuItem itemShare = menu.findItem(ResourceIdsPrimary.action_share_cart);
        // Menu icons are drawn from text glyphs sized by dimension resources. The account icon
        // also gets its own colour.
        IconTextDrawable iconShare = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.ul_ic_share));
        iconShare.setTextSize(getResources().getDimensionPixelSize(DimenRes.ul_share_cart_icon_size));
        itemShare.setIcon(iconShare);

        MenuItem itemAccount = menu.findItem(ResourceIdsPrimary.action_account);
        IconTextDrawable iconAccount = new IconTextDrawable(getActivity().getApplicationContext(), getString(StringRes.ul_ic_account));
        iconAccount.setTextColor(getResources().getColor(ColorRes.account_icon_color));
        iconAccount.setTextSize(getResources().getDimensionPixelSize(DimenRes.ul_account_icon_size));
        itemAccount.setIcon(iconAccount);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        MenuItem itemAccount = menu.findItem(ResourceIdsPrimary.action_account);
        itemAccount.setVisible(true);


        MenuItem iconShare = menu.findItem(ResourceIdsPrimary.action_share_cart);


        // The share action is visible only when the order has at least one line item. showOrder
        // calls invalidateOptionsMenu, so this check runs again after every load.
        if (order != null && order.getLineItems() != null) {
            iconShare.setVisible(order.getLineItems().size() != 0);
        } else {
            iconShare.setVisible(false);
        }

        AppUtils.updateCartMenuItem(getContext().getApplicationContext(), menu, "CART DETAILS");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if(id == ResourceIdsPrimary.action_chat) {
            //Show SupportChat
            startSupportChat();
            AnalyticsTracker.trackScreenEvent("CART DETAILS", "Chat", "Click", "CART DETAILS");
            return true;
        } else if(id == ResourceIdsPrimary.action_account) {
            // Guests are sent to login with request code 400. onActivityResult opens the wishlist
            // when that login returns RESULT_OK.
            if(session.isLoggedIn()) {
                UserAccountActivity.launchWishlist(getActivity());
            }else {
                Toast.makeText(getActivity().getApplicationContext(), StringRes.ulp_wishlist_login_disabled, Toast.LENGTH_SHORT).show();
                UserAccountActivity.launchLoginForResultFromFragment(getContext(), this, 400);
            }
            return true;
        } else if(id == ResourceIdsPrimary.action_share_cart) {
            //Share cart
            shareCart();
            AnalyticsTracker.trackLabelledClick("CART DETAILS", "Share Cart Items");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current order and its number under the "orderDetails" and "ORDER_ID" keys.
        outState.putParcelable("orderDetails", order);
        outState.putString("ORDER_ID", orderNumber);
    }

    @Override
    protected void onLoadMore() {
        //Not Used
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        checkoutContainer = view.findViewById(ResourceIdsPrimary.checkout_container);
        messageView = (FontedTextView) view.findViewById(ResourceIdsPrimary.cart_message);

        Button checkoutButton = (Button) view.findViewById(ResourceIdsPrimary.checkout_button);
        checkoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgress = false;
                AnalyticsTracker.trackButtonClick("CART DETAILS", "BUTTON CLICKS", "CHECKOUT");
                checkout();
            }
        });


        // A pending add from the arguments reloads the cart in its own callback, so loading here
        // would fetch the cart twice.
        if(!showProgress) {
            refreshCart();
        }

        view.findViewById(ResourceIdsPrimary.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    /**
     * Adds one unit of the variant together with its parts. A guest with no cart id gets a new
     * cart. Otherwise the update call is used, even for a logged-in user whose cart id is empty.
     */
    private void addPartsToCart(int variantId, List parts) {
        showLoading(true);
        boolean isUserLoggedIn = session.isLoggedIn();

        String cartId = session.getCartId();

        if(TextUtils.isEmpty(cartId) && !isUserLoggedIn) {
            api.createCart(variantId, 1, parts, new CreateCartCallback());
        } else {
            api.updateCart(cartId, variantId, 1, parts, new UpdateCartCallback());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Login succeeded
        if(requestCode == 400 && resultCode == Activity.RESULT_OK) {
            UserAccountActivity.launchWishlist(getActivity());
        }
    }

    private void checkout() {
        // Blocks checkout if any line is neither in stock nor on pre-order. For example, with
        // three lines where the second is out of stock and not pre-order, a toast appears and no
        // web view opens.
        for (int i=0;i<order.getLineItems().size();i++){
            if(!order.getLineItems().get(i).getVariant().isInStock() && !order.getLineItems().get(i).getVariant().isPreOrder()){
                Toast.makeText(getActivity(), StringRes.ul_cart_checkout_error_out_of_stock_product, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // The configured format gets the order number first and the token second, both from the
        // last showOrder.
        String url = String.format(AppConfig.getCheckoutUrlFormat(getActivity().getApplicationContext()), orderNumber, token);
        listener.showCheckoutWebView(orderNumber, url, order);
    }

    /**
     * Builds the order-fetch callback. Building it already shows loading and hides any error
     * layout and snackbar. Both callbacks do nothing once the fragment is detached.
     */
    private retrofit.Callback createOrderCallback() {
        showLoading(true);

        hideErrorLayout();
        dismissSnackbar();

        return new retrofit.Callback<OrderDetails>() {
            @Override
            public void success(OrderDetails orderDetails, Response response) {
                if (getActivity() == null) return;

                showLoading(false);
                // On an empty body, loading is hidden but the list keeps its previous state.
                if (orderDetails == null) return;

                showOrder(orderDetails);
            }

            @Override
            public void failure(RetrofitError error) {
                if (getActivity() == null) return;

                showLoading(false);

                // Resets to inline mode so that later loads do not open the blocking dialog.
                showProgress = false;

                showError(error.getLocalizedMessage());
            }
        };
    }

    /**
     * Every order fetch goes through here, whether the id is a session cart id or a cached order
     * number.
     */
    private void loadCart(String orderId) {
        // The id is remembered so that refresh and reloadOrder fetch the same order again.
        orderNumber = orderId;

        showLoading(true);
        api.fetchOrderDetails(orderId, createOrderCallback());
    }

    /**
     * The offers for this total come back asynchronously in onOfferLoaded.
     */
    private void updateTotal(double total) {
        priceHelper.fetchOffers(total);
    }

    /**
     * Saves the new cart id to the session before reloading, because refreshCart reads the id from
     * there.
     */
    private void onCartIdReady(String cartId) {
        session.setCartId(cartId);
        reloadCart();
    }

    private void reloadCart() {
        refreshCart();
    }

    /**
     * Applies a loaded order to the screen and the session. The adapter is rebuilt on each call
     * rather than updated.
     */
    private void showOrder(final OrderDetails order) {
        token = order.getToken();
        orderNumber = order.getNumber();

        this.order = order;

        // The saved count and the local broadcast let other screens update their cart badge.
        session.setCartItemCount(order.getCartCount());

        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("com.calvitra.intent.action.CART_REFRESH"));

        cartAdapter = new CartAdapter(Glide.with(getActivity()), getActivity(), this.order, new LineItemActions(), new OfferPopupListener());
        // The adapter's top row follows the session setting for showing checkout steps.
        cartAdapter.setTopRowVisible(session.shouldShowCheckoutSteps());
        recyclerView.setAdapter(cartAdapter);

        // A non-empty cart shows the checkout bar, the footer and the product background. An empty
        // cart clears the cart popup first and last shown times and hides the checkout bar.
        if (!this.order.getLineItems().isEmpty()) {
            checkoutContainer.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(getResources().getColor(ColorRes.product_items_bg));
            rootView.findViewById(ResourceIdsPrimary.cart_footer).setVisibility(View.VISIBLE);
        } else {
            session.clearCartPopupFirstShownTime();
            session.clearCartPopupLastShownTime();
            checkoutContainer.setVisibility(View.GONE);

            rootView.setBackgroundColor(getResources().getColor(ColorRes.app_default_background));
        }

        showProgress = false;
        // Re-runs onPrepareOptionsMenu so the share icon follows the new item count.
        getActivity().invalidateOptionsMenu();

        String failMessage = null;
        if(getArguments() != null) {
            failMessage = getArguments().getString("cart_message");
        }

        // A message passed in the arguments, such as a failed add, is shown once, on the first
        // successful load.
        if(!messageShown && !TextUtils.isEmpty(failMessage)) {
            showMessage(failMessage);
            messageShown = true;
        }
        // The total is parsed as a double, so a non-numeric total throws NumberFormatException
        // here.
        updateTotal(Double.parseDouble(order.getTotal()));
    }

    private void showOfferPopup(String bannerUrl) {
        // Shows the offer banner image in a dialog and records the opening under the cart screen.
        DialogFragment fragment = ResourceDialogFragment.newInstance(bannerUrl, "", 1, 1);
        fragment.setShowsDialog(true);
        fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), ResourceDialogFragment.TAG);

        AnalyticsTracker.trackScreenEvent("CART DETAILS", "Cart Offers", "Popup Opened", bannerUrl);
    }

    @Override
    public void onLoadFinished() {
        if (getActivity() == null) return;

        Toast.makeText(getContext(), getString(StringRes.ul_cart_email_sent), Toast.LENGTH_LONG).show();
    }

    public void reloadOrder() {
        // Reloads by the cached order number, not by the session cart id that refreshCart uses.
        loadCart(orderNumber);
    }

    @Override
    public void onMessageShown(String bannerUrl) {

        if (getActivity() == null) return;

        String message = getString(StringRes.ul_cart_offer_share_message_1) + bannerUrl;
        AppUtils.shareText(getActivity(), message);
    }

    @Override
    protected void refresh() {
        // Base-class refresh entry point. Like reloadOrder, it fetches by the cached order number.
        loadCart(orderNumber);
    }

    @Override
    public int getSpanCount() {
        // The cart always uses a single column.
        return 1;
    }

    /**
     * A guest without a cart id gets an empty adapter with no order and no request. A logged-in
     * user always loads, even with an empty cart id.
     */
    private void refreshCart() {
        //If user not logged in and we do not have a cartId, we can not reload the list.
        String cartId = session.getCartId();
        if(!TextUtils.isEmpty(cartId) || session.isLoggedIn()) {
            showLoading(true);
            loadCart(cartId);
        } else {
            cartAdapter = new CartAdapter(Glide.with(getActivity()), getActivity(), new LineItemActions());
            recyclerView.setAdapter(cartAdapter);
        }
    }

    private void shareCart() {
        shareHelper.fetchShareUrl(orderNumber);
    }


    private void showMessage(String message) {
        messageView.setVisibility(View.VISIBLE);

        messageView.setText(message);
        scheduleHideMessage();
    }

    private void showLoading(boolean isLoading) {
        // A detached or finishing activity gets no progress UI at all.
        if(getActivity() == null || getActivity().isFinishing()) { return; }

        if(isLoading) {
            // Dialog mode. The dialog is cancelable but not by an outside touch, and cancelling it
            // finishes the whole activity. Inline mode uses the base class showProgress.
            if (showProgress) {
                if (progressDialog == null) {
                    progressDialog = ProgressDialog.show(getActivity(), null, getString(StringRes.loading_message), true, true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (getActivity() == null) return;

                            getActivity().finish();
                        }
                    });
                } else if(!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            } else {
                showProgress(true);
            }
        } else {
            if (showProgress) {
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                // The update message is shown only after the dialog closes, so it appears once the
                // reloaded cart is visible.
                if(!TextUtils.isEmpty(pendingMessage)) {
                    Toast.makeText(getActivity(), pendingMessage, Toast.LENGTH_SHORT).show();
                    pendingMessage = null;
                }
            } else {
                showProgress(false);
            }
        }
    }

    private void scheduleHideMessage() {
        // The message fades out 5000 ms after it was shown.
        handler = new Handler();
        hideMessageTask = new HideMessageTask();

        handler.postDelayed(hideMessageTask, 5000);
    }

    private void readArguments() {

        // "item_type" chooses what to add before the cart loads. Each add branch first sets
        // showProgress, so the add blocks the screen and onViewCreated skips its own refresh. A
        // missing map, a variant id of -1 or an empty parts list adds nothing.
        String type = getArguments().getString("item_type");
        if ("type_view".equals(type)) {
            //Only viewing the cart, nothing to add
        } else if ("type_bundle".equals(type)) {
            final HashMap<String, Integer> variantIdMap = (HashMap<String, Integer>) getArguments().getSerializable("bundle_variantid_map");
            if (variantIdMap != null) {
                showProgress = true;
                addBundle(variantIdMap);
            }
        } else if ("type_taxon".equals(type)) {
            int variantId = getArguments().getInt("selected_variant_id", -1);
            if(variantId != -1) {
                showProgress = true;
                addVariant(variantId, 1);
            }
        } else if ("type_parts".equals(type)) {
            int variantId = getArguments().getInt("selected_variant_id", -1);
            List parts = getArguments().getParcelableArrayList("parts");

            if(variantId != -1 && parts != null && !parts.isEmpty()) {
                showProgress = true;
                addPartsToCart(variantId, parts);
            }
        }
    }

    /**
     * Sends the bundle's map with the current session cart id, which may be empty. BulkBuyCallback
     * handles the returned cart id.
     */
    private void addBundle(HashMap<String, Integer> map) {
        showLoading(true);

        String cartId = session.getCartId();
        api.fetchBulkBuy(map, cartId, new BulkBuyCallback());
    }

    /**
     * Uses the same guest-without-cart rule as addPartsToCart but with the fetch endpoints and the
     * given quantity. A variant id of -1 does nothing.
     */
    private void addVariant(int variantId, int quantity) {
        if(variantId != -1) {
            showLoading(true);

            boolean isUserLoggedIn = session.isLoggedIn();
            String cartId = session.getCartId();

            if (TextUtils.isEmpty(cartId) && !isUserLoggedIn) {
                api.fetchCreateCart(variantId, quantity, new CreateCartCallback());
            } else {
                api.fetchUpdateCart(cartId, variantId, quantity, new UpdateCartCallback());
            }
        }
    }

    @Override
    public void onOfferLoaded(OfferInfoResponse response) {
        if (getActivity() == null) return;

        if (response.hasOfferInfo()) {
            List<String> data = new ArrayList<String>();
            for (OfferInfoResponse.Data.Offer offer: response.getData().getNormalOffers()) {
                String s = AppUtils.stripHtmlTags(offer.getSnippet());
                if (!s.isEmpty()) {
                    data.add(s);
                }
            }
            cartAdapter.showBottomBanner(AppUtils.joinListAsHtml(data), response.getData().getOffers().size() - response.getData().getFestivalOffers().size());
            if (response.getData().getFestivalOffer() != null) {
                cartAdapter.setBannerImageAndLink(
                        AppUtils.extractFirstImageUrl(response.getData().getFestivalOffer().getSnippet()),
                        AppUtils.extractFirstLink(response.getData().getFestivalOffer().getSnippet())
                );
            }
        } else {
            cartAdapter.hideBottomBanner();
        }

        cartAdapter.notifyDataSetChanged();
    }

    /**
     * Fades the message to transparent and sets it to GONE only when the animation ends, so it
     * keeps its space while it fades.
     */
    private class HideMessageTask implements Runnable {

        @Override
        public void run() {
            if (getActivity() == null) return;
            messageView.animate().translationY(0).alpha(0.0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    messageView.setVisibility(View.GONE);
                }
            });
        }
    }

    private class CreateCartCallback implements retrofit.Callback<CreateCart> {

        @Override
        public void success(CreateCart createCart, Response response) {
            if (getActivity() == null) return;

            // The new cart's number is used as the cart id for all later loads.
            String cartId = createCart.getNumber();
            onCartIdReady(cartId);
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null) return;

            // When creating the cart fails, the whole screen closes and a toast shows the error.
            getActivity().finish();
            Toast.makeText(getActivity(), error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A successful update saves the server message for showLoading to show, then reloads. A
     * failure hides loading, shows the error and refreshes, so the list shows the server's current
     * cart.
     */
    private class UpdateCartCallback implements retrofit.Callback<UpdateCart> {

        @Override
        public void success(UpdateCart updatedCart, Response response) {
            if (getActivity() == null) return;

            String message = updatedCart.getMessage();
            if(!TextUtils.isEmpty(message)) {
                pendingMessage = message;
            }

            reloadCart();
        }

        @Override
        public void failure(RetrofitError error) {
            if (getActivity() == null) return;

            showLoading(false);
            Toast.makeText(getContext(), error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            refreshCart();
        }
    }

    private class BulkBuyCallback implements retrofit.Callback<BulkBuyResponse> {

        @Override
        public void success(BulkBuyResponse response, Response raw) {
            // Loading is hidden while showProgress is still true, so the dialog-mode branch closes
            // the dialog.
            showLoading(false);
            showProgress = false;

            if (getActivity() == null) return;

            String cartId = response.getData().getCartId();

            // Guests get the cart id saved here, and onCartIdReady saves it again for every user.
            if(!session.isLoggedIn()) {
                session.setCartId(cartId);
            }

            onCartIdReady(cartId);
        }

        @Override
        public void failure(RetrofitError error) {
            showProgress = false;

            if (getActivity() == null) return;

            // showProgress is already false here, so showLoading would take the inline path. The
            // dialog has to be closed directly.
            if(progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            showSnackbar(error.getLocalizedMessage(), 0);
        }
    }

    /**
     * Each server-backed action sets showProgress first, so the request blocks the screen with the
     * dialog. A successful reload resets it in showOrder.
     */
    private class LineItemActions implements CartAdapter.CartActionListener {

        @Override
        public void decreaseQuantity(LineItem lineItem) {
            showProgress = true;
            showLoading(true);
            // Sends the current quantity minus one. A line with quantity 1 is sent as 0.
            api.updateLineItem(lineItem.getId(), lineItem.getQuantity() - 1, new UpdateCartCallback());
        }

        @Override
        public void removePromotion(int id) {
            showProgress = true;

            showLoading(true);

            retrofit.Callback removePromoCallback = new retrofit.Callback<ULResponse>() {
                @Override
                public void success(final ULResponse response, Response raw) {
                    if (getActivity() == null) return;

                    // On success, the order reload hides the loading indicator in its own
                    // callback.
                    reloadOrder();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) return;

                    showLoading(false);
                    showSnackbar(error.getLocalizedMessage(), 0);
                }
            };

            api.removeCoupon(id, removePromoCallback);
        }

        @Override
        public void checkout() {
            // In this adapter action, checkout closes the screen.
            getActivity().finish();
        }

        @Override
        public void removeItem(LineItem lineItem) {
            showProgress = true;
            retrofit.Callback deleteLineItemCallback = new retrofit.Callback<DeleteLineItemResponse>() {
                @Override
                public void success(final DeleteLineItemResponse deleteLineItem, Response response) {
                    if (getActivity() == null) return;

                    reloadOrder();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) return;

                    showLoading(false);
                    showSnackbar(error.getLocalizedMessage(), 0);
                }
            };

            showLoading(true);
            // The delete request carries the number of the order currently shown.
            api.deleteLineItem(lineItem.getId(), order.getNumber(), deleteLineItemCallback);
        }

        @Override
        public void applyCoupon(String couponCode) {
            // Ignored while a coupon request is running. An empty code shows a toast and sends
            // nothing.
            if(applyingCoupon) return;
            if(TextUtils.isEmpty(couponCode)) {
                Toast.makeText(getActivity(), getString(StringRes.ul_cart_apply_coupon_invalid_code), Toast.LENGTH_LONG).show();
                return;
            }

            showProgress = true;
            retrofit.Callback applyCouponCallback = new retrofit.Callback<ApplyCouponResponse>() {

                @Override
                public void success(final ApplyCouponResponse couponResponse, Response response) {
                    if (getActivity() == null) return;

                    // On success, the toast shows the server's message or a fallback string. The
                    // order is reloaded in every case, so the new totals appear.
                    if(couponResponse != null && couponResponse.isSuccessful()) {
                        if(couponResponse.getSuccessMessage() != null) {
                            Toast.makeText(getActivity(), couponResponse.getSuccessMessage(), Toast.LENGTH_SHORT).show();
                        } else {
                            //Fallback message
                            Toast.makeText(getActivity(), StringRes.apply_coupon_success, Toast.LENGTH_SHORT).show();
                        }
                    }

                    applyingCoupon = false;
                    reloadOrder();
                }

                @Override
                public void failure(RetrofitError error) {
                    if (getActivity() == null) return;

                    applyingCoupon = false;

                    showLoading(false);

                    String errorMsg = error.getLocalizedMessage();
                    // The server's error body is read from the cause of the cause and parsed as an
                    // ApplyCouponResponse. Its error message replaces the generic one only when it
                    // is not empty.
                    if(error.getCause() != null && error.getCause().getCause() instanceof RetrofitError) {
                        ApplyCouponResponse errorResponse = (ApplyCouponResponse) ((RetrofitError) error.getCause().getCause()).getBodyAs(ApplyCouponResponse.class);

                        if(errorResponse != null && !TextUtils.isEmpty(errorResponse.getErrorMessage())) {
                            errorMsg = errorResponse.getErrorMessage();
                        }
                    }

                    showSnackbar(errorMsg, 0);
                }
            };

            showLoading(true);
            applyingCoupon = true;

            api.applyCouponCode(couponCode, order.getNumber(), applyCouponCallback);
        }

        @Override
        public void startPayment(int total) {
            // Opens the EMI dialog with the whole-number total and the "cart" source tag.
            DialogFragment fragment = EmiDialog.newInstance(total, null, "cart");
            fragment.setShowsDialog(true);
            fragment.show(getActivity().getSupportFragmentManager().beginTransaction(), "EmiDetails");
        }

        @Override
        public void openUrl(String url) {
            CommonActivity.startWebViewBackEnabled(getActivity(), url, true);
        }

        @Override
        public void increaseQuantity(LineItem lineItem) {
            // Sends the current quantity plus one and reuses the update callback, so any server
            // message is shown after the reload.
            showProgress = true;
            showLoading(true);
            api.updateLineItem(lineItem.getId(), lineItem.getQuantity() + 1, new UpdateCartCallback());
        }
    }

    /**
     * Receives the banner URL chosen in the adapter and opens it as an offer popup, unless the
     * fragment is detached.
     */
    private class OfferPopupListener implements StringListener {

        @Override
        public void onValueSelected(String value) {

            if (getActivity() == null) return;

            showOfferPopup(value);
        }
    }
}
