/*
 * Wraps one API call: load passes the SKU and pincode to fetchAvailableStores and routes the
 * Retrofit result to one of the callback's three methods.
 */
package loaders;

import com.calvitra.catalog.data.taxon.ProductAvailabilityInStoresInfo;

import app.api.CalviTraApi;
import callbacks.StoreAvailabilityCallback;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Asks the server which stores near a pincode carry a SKU. A response without stores data counts
 * as no results.
 */
public class StoreAvailabilityLoader {

    private CalviTraApi api;
    private StoreAvailabilityCallback callback;

    public StoreAvailabilityLoader(CalviTraApi api, StoreAvailabilityCallback callback) {
        this.api = api;
        this.callback = callback;
    }

    public void load(String sku, String pincode) {
        api.fetchAvailableStores(sku, pincode, new Callback<ProductAvailabilityInStoresInfo>() {
            @Override
            public void success(ProductAvailabilityInStoresInfo info, Response response) {
                // The checks run left to right, so a null level stops before the next getter is
                // called; an empty store list still counts as loaded.
                if (info == null || info.getData() == null || info.getData().getStores() == null) {
                    callback.onNoResults();
                } else {
                    callback.onAvailabilityLoaded(info.getData());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the error's localized message is passed on, and it may be null.
                callback.onLoadFailed(error.getLocalizedMessage());
            }
        });
    }
}
