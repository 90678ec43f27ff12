/*
 * Asks the server for a cart's share link and hands a non-empty link to the listener as a message.
 */
package app.checkout;

import android.text.TextUtils;
import app.api.CalviTraApi;
import app.callbacks.LoadingListener;
import com.calvitra.catalog.data.cart.ShareCartResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareCartFetcher {
    CalviTraApi api;
    LoadingListener view;

    public ShareCartFetcher(CalviTraApi api, LoadingListener view) {
        this.api = api;
        this.view = view;
    }

    public void fetchShareUrl(String cartId) {
        api.shareCart(cartId, new Callback<ShareCartResponse>() {
            @Override
            public void success(ShareCartResponse response, Response httpResponse) {
                String shareUrl = response.getData().getShareUrl();
                // An empty link produces no callback at all, while a request failure calls
                // onLoadFinished instead.
                if (!TextUtils.isEmpty(shareUrl)) {
                    view.onMessageShown(shareUrl);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                view.onLoadFinished();
            }
        });
    }
}
