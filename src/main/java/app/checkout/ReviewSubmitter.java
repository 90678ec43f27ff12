/*
 * Sends a subscription request with a name, phone and email, and reports back through a paging
 * listener.
 */
package app.checkout;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.callbacks.PagingListener;
import com.calvitra.catalog.data.taxon.ULResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ReviewSubmitter {
    private CalviTraApi api;
    private AppPreferences session;
    private PagingListener view;

    public ReviewSubmitter(CalviTraApi api, AppPreferences session, PagingListener view) {
        this.api = api;
        this.session = session;
        this.view = view;
    }

    public void submitReview(String name, String phone, String email) {
        api.subscribeRaw(name, phone, email, new Callback<ULResponse>() {
            @Override
            public void success(ULResponse ulResponse, Response response) {
                // Only a successful response marks the newsletter overlay as shown. onReload fires
                // on success and on failure alike, and on failure onLoadMore runs just before it.
                if (ulResponse.isSuccess())
                    session.setNewsletterOverlayShown();
                view.onReload();
            }

            @Override
            public void failure(RetrofitError error) {
                view.onLoadMore();
                view.onReload();
            }
        });
    }
}
