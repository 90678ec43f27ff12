package browse;

import com.calvitra.catalog.contentblocks.model.ContentBlocksResponse;

import app.api.CalviTraApi;
import productlist.ProductListCallbacks;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the home page's content blocks and hands them to the callbacks keyed by section name.
 * A failed load leaves the home feed without blocks.
 */
public class BrowseCategoryAdapter {

    private CalviTraApi api;
    private ProductListCallbacks callbacks;

    public BrowseCategoryAdapter(CalviTraApi api, ProductListCallbacks callbacks) {
        this.api = api;
        this.callbacks = callbacks;
    }

    public void refresh() {
        api.fetchHomeContentBlocks(new Callback<ContentBlocksResponse>() {
            @Override
            public void success(ContentBlocksResponse response, Response raw) {
                callbacks.setContentBlocks(response.getShowcaseContentBlocks());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }
}
