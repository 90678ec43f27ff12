/*
 * Hosts the checkout flow in one fragment container, R.id.root_layout: onCreate turns intent
 * extras into fragment arguments and shows either a web-view cart or a native cart, chosen by
 * FontLoader.getTest().isNewCartAssigned(). Cart and order callbacks then replace the container
 * with a payment fragment, an order success fragment or a message dialog, each added to the back
 * stack, while the soft-input mode switches between pan and resize. Back presses are resolved by
 * that same flag, so the back-stack names used in the transactions must match the strings checked
 * there.
 */
package com.calvitra.catalog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calvitra.catalog.data.cart.OrderDetails;

import app.fragments.CartFragment;
import app.fragments.CartWebViewFragment;
import app.fragments.MessageDialog;
import app.fragments.OrderSuccessFragment;
import app.fragments.PaymentFragment;
import app.fragments.RateAppDialog;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.callbacks.OrderDetailsListener;
import app.callbacks.Refreshable;
import app.util.FontLoader;

public class OrderDetailsActivity extends BaseActivity implements CartFragment.CartListener, OrderDetailsListener, Refreshable {

    /**
     * Used when the web-view cart is active. A visible message dialog is popped by the default
     * handler; otherwise the web-view fragment first gets a chance to handle back itself, and only
     * when it declines does the default handler run. If neither fragment is visible, the press is
     * not passed on.
     */
    private void handleBackWithFragments() {
        MessageDialog messageDialog = (MessageDialog) getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        if (messageDialog != null && messageDialog.isVisible()) {
            super.onBackPressed();
            return;
        }

        CartWebViewFragment cartWebViewFragment = (CartWebViewFragment) getSupportFragmentManager().findFragmentByTag(CartWebViewFragment.TAG);
        if ((cartWebViewFragment != null && cartWebViewFragment.isVisible()) && !cartWebViewFragment.handleBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Used for the native cart. Reads the name of the top back-stack entry, which is the name
     * given to addToBackStack in showCheckoutWebView or onOrderLoaded.
     */
    private void handleBackInStack() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            String name = getSupportFragmentManager().getBackStackEntryAt(backStackEntryCount - 1).getName();
            if (name != null && name.equals("com.calvitra.catalog.OrderSuccessFragment")) {
                // After a successful order the activity closes instead of popping: if the rate
                // dialog is shown, finish waits for its dismissal; if it is not shown, finish runs
                // at once.
                if (!RateAppDialog.showRateAppDialogIfNeeded(this, new RateAppDialog.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        finish();
                    }
                })) {
                    finish();
                }
                return;
            } else if (name != null && name.equals("com.calvitra.catalog.CheckoutWebViewFragment")) {
                // Leaving the payment page restores the pan mode and checkout title that
                // showCheckoutWebView replaced with resize mode.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                showTitle(getString(R.string.checkout));
            }
        }
        // Pops the top entry, or closes the activity if the back stack is empty.
        super.onBackPressed();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_order_details;
    }

    @Override
    public void onOrderPlaced() {
        dismissProgress();
    }

    @Override
    public void onPaymentStart() {
        // Removes the payment fragment from the top of the stack, then asks the cart fragment,
        // found by the tag set in onCreate, to reload the order.
        getSupportFragmentManager().popBackStack();
        CartFragment orderFragment = (CartFragment) getSupportFragmentManager().findFragmentByTag("ORDER_FRAGMENT");
        if (orderFragment != null)
            orderFragment.reloadOrder();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onCouponApplied(String message) {
        showProgress(message);
    }

    @Override
    public void onItemAdded(String title) {
        showTitle(title);
    }

    @Override
    public void onCancel() {
        // Clears the stored cart ID, item count and popup times and, when affiliate data exists,
        // also drops it and resets the session, then sends a local cart-refresh broadcast for any
        // registered receivers. onOrderLoaded calls this too, so a finished order leaves no cart
        // state behind.
        AppPreferences mAppPreferences = AppPreferences.getInstance(getApplicationContext());
        mAppPreferences.setAppLaunchCountForRateDialog(5);
        mAppPreferences.clearCartId();
        mAppPreferences.clearCartItemCount();
        mAppPreferences.clearCartPopupFirstShownTime();
        mAppPreferences.clearCartPopupLastShownTime();
        if (!TextUtils.isEmpty(mAppPreferences.getAffiliateData())) {
            mAppPreferences.clearAffiliateData();
            AppUtils.resetSession(getApplicationContext());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.calvitra.intent.action.CART_REFRESH"));
    }

    @Override
    public void onRetryPayment() {
        finish();
    }

    @Override
    public void refresh() {
        MessageDialog dialog = (MessageDialog) getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG);
        if (dialog != null && dialog.isVisible()) {
            dialog.dismiss();
        }
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning the container to
        // the cart fragment that onCreate added without a back-stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void showCheckoutWebView(String orderId, String checkoutUrl, OrderDetails orderDetails) {
        // The tag and back-stack name must both equal the string that handleBackInStack and
        // onActivityResult look up.
        PaymentFragment fragment = PaymentFragment.newInstance(orderId, checkoutUrl, orderDetails);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, fragment, "com.calvitra.catalog.CheckoutWebViewFragment")
                .addToBackStack("com.calvitra.catalog.CheckoutWebViewFragment")
                .commitAllowingStateLoss();
        // Resize mode lets the payment page shrink above the keyboard; handleBackInStack switches
        // back to pan.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Analytics
        AnalyticsTracker.trackOrderCheckout(orderDetails);
    }

    @Override
    public void onOrderLoaded(String orderId, OrderDetails orderDetails, String paymentState, String message) {
        onCancel();
        OrderSuccessFragment fragment = OrderSuccessFragment.newInstance(orderId, paymentState, message);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, fragment, "com.calvitra.catalog.OrderSuccessFragment")
                .addToBackStack("com.calvitra.catalog.OrderSuccessFragment")
                .commitAllowingStateLoss();
        // Analytics
        AnalyticsTracker.trackOrderPurchase("ORDER SUCCESS", orderDetails);
        AnalyticsTracker.logFacebookPurchaseOrder(this, orderDetails);
    }


    @Override
    public void onBackPressed() {
        // The same flag chose the cart fragment in onCreate, so back handling matches the fragment
        // that was added.
        if (FontLoader.getTest().isNewCartAssigned()) {
            handleBackWithFragments();
        } else {
            handleBackInStack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        showTitle(getString(R.string.checkout));

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        Bundle bundle = new Bundle();
        String itemTypeStr=getIntent().getStringExtra("item_type");
        // A missing item_type is treated as type_view. An unknown value matches no case, so the
        // bundle gets no item_type at all.
        if(itemTypeStr==null) itemTypeStr= "type_view";
        switch (itemTypeStr) {
            case "type_parts":
                bundle.putString("item_type", "type_parts");
                bundle.putInt("selected_variant_id", getIntent().getIntExtra("selected_variant_id", -1));
                bundle.putParcelableArrayList("parts", getIntent().getParcelableArrayListExtra("parts"));
                break;

            case "type_taxon":
                bundle.putString("item_type", "type_taxon");
                bundle.putInt("selected_variant_id", getIntent().getIntExtra("selected_variant_id", -1));
                break;

            case "type_bundle":
                bundle.putString("item_type", "type_bundle");
                // The extra is read under selected_bundle_map but passed on as
                // bundle_variantid_map.
                bundle.putSerializable("bundle_variantid_map", getIntent().getSerializableExtra("selected_bundle_map"));
                break;

            case "type_view":
                bundle.putString("item_type", "type_view");
                break;
        }

        // After recreation the fragment manager restores the existing fragments, so a new one is
        // not added on top of them.
        if (savedInstanceState != null) return;
        if (FontLoader.getTest().isNewCartAssigned()) {
            Fragment orderWebView = new CartWebViewFragment();
            orderWebView.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root_layout, orderWebView, CartWebViewFragment.TAG)
                    .commitAllowingStateLoss();
        } else {
            Fragment orderFragment = new CartFragment();
            bundle.putString("cart_message", getIntent().getStringExtra("cart_message"));
            orderFragment.setArguments(bundle);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.root_layout, orderFragment, "ORDER_FRAGMENT")
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checkout page's UPI app is started from this activity (PaymentBridge); its result
        // goes on to the checkout fragment.
        Fragment checkout = getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.CheckoutWebViewFragment");
        // Results for other request codes, or results that arrive when no payment fragment exists,
        // are not forwarded.
        if (requestCode == 2001 && checkout != null) {
            checkout.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The action-bar up button takes the same path as the system back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStatus(String message) {
        // The dialog is shown as a regular fragment replacing the container, with an unnamed
        // back-stack entry, so back pops it and restores the previous fragment;
        // handleBackWithFragments finds it by MessageDialog.TAG.
        MessageDialog messageDialog = MessageDialog.newInstance(message);
        messageDialog.setListener(this);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.root_layout, messageDialog, MessageDialog.TAG)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }
}
