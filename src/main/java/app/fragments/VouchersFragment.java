/*
 * Lists the user's vouchers and coupons in a single-column grid and lets the user apply one, open
 * its terms or log in. Data comes from a CouponVoucherManager created with this fragment as its
 * listener, and it answers through the onItemsLoaded, onErrorMessage, onTitleSet and onClear
 * callbacks. If vouchers arrive in the arguments, they are shown directly and nothing is loaded.
 * Otherwise refresh loads only while the adapter is empty. It runs on view creation, on retry, on
 * a system connectivity broadcast while resumed, and on the local network-available broadcast.
 * Item actions come from the VoucherAdapter, which also gets this fragment, and each one branches
 * on the item's view type.
 */
package app.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import analytics.EventKeys;
import analytics.ProfileEvent;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.ItemsListener;
import app.callbacks.VoucherListener;
import app.catalog.ui.VoucherAdapter;
import app.checkout.CouponVoucherManager;
import app.database.CatalogStore;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import com.google.android.material.snackbar.Snackbar;
import com.calvitra.catalog.CommonActivity;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.api2.model2.voucher.Voucher;
import com.calvitra.catalog.fragments.BaseGridFragment;
import com.calvitra.catalog.interfaces.IVoucher;

import java.util.ArrayList;

public class VouchersFragment extends BaseGridFragment implements ItemsListener, VoucherListener
{
    public static final String TAG = "j4.d0";

    /**
     * Created in onCreate with this fragment as listener, so it outlives view recreation.
     */
    private CouponVoucherManager presenter;
    private VoucherAdapter voucherAdapter;

    private LinearLayout voucherContainer;

    /**
     * The progress bar shown here is hidden again in onItemsLoaded or onTitleSet.
     */
    private void loadVouchers()
    {
        showProgress(true);
        presenter.loadVouchers();
    }

    public static VouchersFragment newInstance()
    {
        return new VouchersFragment();
    }

    /**
     * The list travels as parcelables under "vouchers", which onViewCreated reads back.
     */
    public static VouchersFragment newInstance(ArrayList vouchers)
    {
        Bundle args = new Bundle();
        args.putParcelableArrayList("vouchers", vouchers);

        VouchersFragment fragment = new VouchersFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * One column, so the grid shows a plain vertical list.
     */
    @Override public int getSpanCount()
    {
        return 1;
    }

    @Override
    protected void onLoadMore() {

    }

    @Override public void onItemsLoaded(ArrayList items)
    {
        // Callbacks can arrive after the fragment is detached; they are dropped then.
        if (getActivity() == null) {
            return;
        }

        showVouchers(items);
        showProgress(false);
    }

    private void showVouchers(ArrayList items)
    {
        hideErrorLayout();
        // An empty result shows the no-vouchers panel; a non-empty one hides it and hands the
        // items to the adapter.
        if (items.isEmpty()) {
            this.voucherContainer.setVisibility(View.VISIBLE);
        } else {
            this.voucherContainer.setVisibility(View.GONE);
            voucherAdapter.addVouchers(items);
        }

    }

    @Override public void onErrorMessage(String message)
    {
        if (getActivity() == null) {
            return;
        }

        // Closes the progress dialog opened while applying a voucher, then shows the message as a
        // snackbar.
        dismissProgressDialog();
        showSnackbar(message, Snackbar.LENGTH_LONG);
    }

    @Override public void onTitleSet(String message)
    {
        if (getActivity() == null) {
            return;
        }

        showProgress(false);
        // The message goes into the error panel, whose retry button calls refresh.
        showError(message);
    }

    @Override protected void refresh()
    {
        // Loading only into an empty adapter stops repeated network broadcasts from reloading or
        // duplicating a filled list.
        if (voucherAdapter.isEmpty()) {
            loadVouchers();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        presenter = new CouponVoucherManager(CalviTraApi.getInstance(getContext().getApplicationContext()), AppPreferences.getInstance(getContext().getApplicationContext()), CatalogStore.getInstance(getContext().getApplicationContext()), this);
        voucherAdapter = new VoucherAdapter(this);

        // Registered once per fragment instance; BaseFragment.onDestroyView unregisters it.
        registerNetworkAvailableReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(LayoutRes.fragmentVouchers, viewGroup, false);
    }

    @Override public void onPause()
    {
        super.onPause();
        // Undoes the registration made in onResume, so each resume and pause registers and
        // unregisters one connectivity receiver.
        onBeforePause(getContext());
    }

    @Override public void onResume()
    {
        super.onResume();
        registerConnectivityReceiver();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        voucherContainer = (LinearLayout) view.findViewById(ResourceIdsPrimary.noVouchersLayout);
        setAdapter(voucherAdapter);
        // The adapter is kept across view recreation, so existing items mean the no-vouchers panel
        // stays hidden.
        if (!voucherAdapter.isEmpty()) {
            voucherContainer.setVisibility(View.GONE);
        }

        if (getArguments() != null) {
            final ArrayList<Voucher> vouchers = getArguments().getParcelableArrayList("vouchers");
            if (vouchers != null) {
                // Shown only into an empty adapter to avoid duplicates after view recreation. The
                // return skips both the network load and the screen-view event.
                if (voucherAdapter.isEmpty()) {
                    showVouchers(vouchers);
                }
                return;
            }
        }

        refresh();
        // The screen-view event is sent only on the path that loads from the network.
        ProfileEvent profileEvent = new ProfileEvent(AppUtils.toTitleCase(getString(StringRes.vouchersTitle)), AppUtils.toTitleCase(getString(StringRes.vouchersTitle)), EventKeys.VOUCHERS);
        MainApplication.getInstance().getAnalyticsHelper().notifyScreenViewed(profileEvent);

    }

    private void registerConnectivityReceiver()
    {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent)
            {
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Reloads only when a connectivity change leaves the network available.
                    if (AppUtils.isNetworkAvailable()) {
                        refresh();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiverWithContext(getContext(), connectivityReceiver, intentFilter);
    }

    private void registerNetworkAvailableReceiver()
    {
        BroadcastReceiver networkAvailableReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent)
            {
                if ("com.calvitra.intent.action.NETWORK_AVAILABLE".equals(intent.getAction())) {
                    refresh();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        registerReceiver(networkAvailableReceiver, intentFilter);
    }

    @Override
    public void onVoucherApplied(IVoucher voucher) {
        // Opened before the request; onErrorMessage or onClear closes it.
        showProgressDialog(getString(StringRes.applyingVoucher));

        String code = "";
        String title = "";
        // View type 0 is a Voucher and 1 a Coupon. For any other type, code and title stay empty
        // and applyCoupon is still called.
        switch (voucher.getViewType()) {

            case 0:
                Voucher voucher1 = (Voucher) voucher;
                code = voucher1.getCode();
                title = voucher1.getName();
                break;
            case 1:
                Coupon coupon = ((Coupon) voucher);
                code = coupon.getCode();
                title = coupon.getTitle();
                break;
            default:
                break;
        }

        presenter.applyCoupon(code);
        AnalyticsTracker.trackScreenEvent("MY VOUCHERS", "Vouchers", "Apply", title);
    }

    @Override
    public void onVoucherError(IVoucher voucher)
    {
        // Opens the terms page for types 0 and 1; other types open nothing but are still tracked.
        switch (voucher.getViewType()) {
            case 0:
                Voucher vc = ((Voucher) voucher);
                CommonActivity.startWebView(getContext(), vc.getTncUrl());
                break;
            case 1:
                Coupon coupon = ((Coupon) voucher);
                CommonActivity.startWebView(getContext(), coupon.getTncUrl());
                break;
        }
        AnalyticsTracker.trackScreenEvent("MY VOUCHERS", "Vouchers", "Click", "TnC");
    }

    @Override
    public void onVoucherRemoved(IVoucher voucher)
    {
        String action = "";
        switch (voucher.getViewType()) {
            // Only type 2 starts login. Any other type is tracked with an empty action.
            case 2:
                UserAccountActivity.launchLogin(getContext());
                action = "Login";
                break;
            default:
                break;
        }

        AnalyticsTracker.trackScreenEvent("MY VOUCHERS", "Vouchers", "Click", action);
    }

    @Override public void onClear()
    {
        if (getActivity() == null) {
            return;
        }

        dismissProgressDialog();
        // Closes the apply dialog and opens the cart with the cart message.
        AppUtils.openCart(getContext(), getString(StringRes.cartMessage));
    }

}
