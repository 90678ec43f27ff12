/*
 * Subscribes an email and phone for a product, together with the user's stored credentials, and
 * reports the outcome to a quantity listener.
 */
package app.checkout;

import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.QuantityListener;
import com.calvitra.catalog.api2.model.SubscribeResponse;
import com.calvitra.catalog.data.UserCredentials;
import com.calvitra.catalog.data.taxon.ULResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SubscriptionService {
    private CalviTraApi api;
    private QuantityListener view;

    public SubscriptionService(CalviTraApi api, QuantityListener view) {
        this.api = api;
        this.view = view;
    }

    public void subscribe(final String email, String phone, UserCredentials credentials, final String productId) {
        api.subscribeWithPhone(email, phone, credentials.getEmail(), credentials.getPhone(), new Callback<SubscribeResponse>() {
            @Override
            public void success(SubscribeResponse subscribeResponse, Response response) {
                // Success echoes back the subscribed email and the product id, not anything from
                // the response.
                view.onItemUpdated(email, productId);
            }

            @Override
            public void failure(RetrofitError error) {
                // The error body may be nested two causes deep. If that inner cause is a
                // RetrofitError it is parsed, otherwise the outer error is. An unparseable body
                // yields -1; otherwise the server's error code is passed on.
                Throwable cause = error.getCause() != null ? error.getCause().getCause() : null;
                ULResponse apiResponse = AppUtils.parseErrorResponse(cause instanceof RetrofitError ? (RetrofitError) cause : error);
                if (apiResponse == null) {
                    view.onQuantityChanged(-1);
                } else {
                    view.onQuantityChanged(apiResponse.getError().getErrorCode());
                }
            }
        });
    }
}
