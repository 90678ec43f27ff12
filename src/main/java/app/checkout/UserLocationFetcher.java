/*
 * Fills the session pincode and city from a server location lookup, but only while the user has
 * not chosen a pincode themselves.
 */
package app.checkout;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import com.calvitra.catalog.data.home.UserLocationResponse;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserLocationFetcher {
    private CalviTraApi api;
    private AppPreferences session;

    public UserLocationFetcher(CalviTraApi api, AppPreferences session) {
        this.api = api;
        this.session = session;
    }

    public void fetchUserLocation() {
        // A pincode set by the user is never overwritten, so no request is made.
        if (session.isPincodeSetByUser()) {
            return;
        }

        api.fetchUserLocation(new Callback<UserLocationResponse>() {
            @Override
            public void success(UserLocationResponse userLocationResponse, Response response) {
                // An incomplete response changes nothing, and a failure likewise leaves whatever
                // pincode is already saved.
                if (userLocationResponse == null || userLocationResponse.getData() == null || userLocationResponse.getData().getLocation() == null) {
                    return;
                }

                session.savePincode(userLocationResponse.getData().getLocation().getPostalCode(),
                        userLocationResponse.getData().getLocation().getCity());
            }

            @Override
            public void failure(RetrofitError error) {
                // Ignore and leave pincode as is
            }
        });
    }
}
