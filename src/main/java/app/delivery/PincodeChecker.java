package app.delivery;

import com.calvitra.catalog.contentblocks.model.ContentBlocksResponse;

import app.api.CalviTraApi;
import app.network.ProductListCallbacks;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the content blocks of a product page (by its url path and slug) and hands them to the
 * callbacks. A failed load leaves the page without blocks.
 */
public class PincodeChecker {

    private CalviTraApi api;
    private ProductListCallbacks callbacks;

    public PincodeChecker(CalviTraApi api, ProductListCallbacks callbacks) {
        this.api = api;
        this.callbacks = callbacks;
    }

    public void check(String urlPath, String slug) {
        api.fetchProductContentBlocks(urlPath, slug, new Callback<ContentBlocksResponse>() {
            @Override
            public void success(ContentBlocksResponse response, Response raw) {
                callbacks.onBlocksLoaded(response.getPDPContentBlocks());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
