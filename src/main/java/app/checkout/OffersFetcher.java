/*
 * Requests offers for a given amount and passes the whole response to the listener only when it
 * carries a non-null offers list.
 */
package app.checkout;

import app.api.CalviTraApi;
import app.callbacks.OfferListener;
import com.calvitra.catalog.data.OfferInfoResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OffersFetcher {
    private CalviTraApi api;
    private OfferListener view;

    public OffersFetcher(CalviTraApi api, OfferListener view) {
        this.api = api;
        this.view = view;
    }

    public void fetchOffers(double amount) {
        api.fetchOffers(amount, new Callback<OfferInfoResponse>() {
            @Override
            public void success(OfferInfoResponse offerInfoResponse, Response response) {
                // A null response, null data or null offers list ends silently, and so does a
                // request failure. The listener hears nothing in those cases, but an empty offers
                // list still gets through.
                if (offerInfoResponse == null || offerInfoResponse.getData() == null ||
                        offerInfoResponse.getData().getOffers() == null) {
                    return;
                }

                view.onOfferLoaded(offerInfoResponse);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
