/*
 * Applies coupon codes to the current cart and assembles the voucher list, reporting through one
 * listener. Guests never reach the voucher endpoint: they get locally stored coupons followed by a
 * login banner entry. Signed-in users get server vouchers followed by the same local coupons. Both
 * methods read login state and cart id from the session at call time.
 */
package app.checkout;

import android.os.Handler;
import android.text.TextUtils;
import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.callbacks.ItemsListener;
import app.database.CatalogStore;
import com.calvitra.catalog.api2.model2.voucher.VoucherLoginBanner;
import com.calvitra.catalog.api2.model2.voucher.VouchersResponse;
import com.calvitra.catalog.data.taxon.ApplyCouponResponse;
import java.util.ArrayList;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CouponVoucherManager {
    private CalviTraApi api;
    private AppPreferences session;
    private CatalogStore voucherSource;
    private ItemsListener view;

    public CouponVoucherManager(CalviTraApi api, AppPreferences session, CatalogStore store,
                                ItemsListener view) {
        this.api = api;
        this.session = session;
        this.voucherSource = store;
        this.view = view;
    }

    public void applyCoupon(String couponCode) {
        // Only a guest with no cart id is stopped here; a signed-in user with an empty cart id
        // still reaches the API.
        if (!session.isLoggedIn() && TextUtils.isEmpty(session.getCartId())) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one; the message arrives after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onErrorMessage("Your cart is empty");
                }
            }, 1000);
            return;
        }

        api.applyCouponCode(couponCode, session.getCartId(), new Callback<ApplyCouponResponse>() {
            @Override
            public void success(ApplyCouponResponse applyCouponResponse, Response response) {
                if (applyCouponResponse.isSuccessful()) {
                    view.onClear();
                } else {
                    view.onErrorMessage(applyCouponResponse.getErrorMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String errorMsg = error.getLocalizedMessage();
                // The error body may be nested two causes deep. When that inner RetrofitError
                // decodes to a response with a non-empty message, that message replaces the
                // generic localized one.
                if (error.getCause() != null && error.getCause().getCause() instanceof RetrofitError) {
                    RetrofitError actual = (RetrofitError) error.getCause().getCause();
                    ApplyCouponResponse applyCouponResponse = (ApplyCouponResponse) actual.getBodyAs(ApplyCouponResponse.class);
                    if (applyCouponResponse != null &&
                            !TextUtils.isEmpty(applyCouponResponse.getErrorMessage())) {
                        errorMsg = applyCouponResponse.getErrorMessage();
                    }
                }
                view.onErrorMessage(errorMsg);
            }
        });
    }

    public void loadVouchers() {
        if (!session.isLoggedIn()) {
            // Raw lists hold mixed item types: coupons and, after them, one VoucherLoginBanner.
            ArrayList loadedCoupons = new ArrayList<>();

            ArrayList coupons = voucherSource.getCoupons();
            // With no stored coupons the banner is skipped too, and an empty list is delivered.
            if (!coupons.isEmpty()) {
                loadedCoupons.addAll(coupons);
                loadedCoupons.add(new VoucherLoginBanner());
            }
            view.onItemsLoaded(loadedCoupons);
            return;
        }

        api.fetchVouchers(new Callback<VouchersResponse>() {
            @Override
            public void success(VouchersResponse vouchersResponse, Response response) {
                ArrayList vouchers = new ArrayList<>();

                ArrayList coupons = voucherSource.getCoupons();
                // When both sources are empty the list stays empty. Otherwise server vouchers come
                // first, so vouchers [V1, V2] and coupons [C1] give [V1, V2, C1].
                if (coupons.isEmpty() && vouchersResponse.getData().getVouchers().isEmpty()) {
                    // No vouchers and coupons to show
                } else {
                    vouchers.addAll(vouchersResponse.getData().getVouchers());
                    vouchers.addAll(coupons);
                }
                view.onItemsLoaded(vouchers);
            }

            @Override
            public void failure(RetrofitError error) {
                // Fetch failures go to onTitleSet with the localized message, not to
                // onItemsLoaded.
                view.onTitleSet(error.getLocalizedMessage());
            }
        });
    }
}
