/*
 * Wraps one asynchronous call. resolve passes the permalink to the API, and the callbacks given at
 * construction get the outcome: the response's listing content blocks on success, or the error's
 * localized message on failure.
 */
package resolvers;

import com.calvitra.catalog.contentblocks.model.ContentBlocksResponse;

import app.api.CalviTraApi;
import listeners.ProductListCallbacks;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the listing banners of a category permalink and hands them to the callbacks.
 */
public class PermalinkResolver {

    private CalviTraApi api;
    private ProductListCallbacks callbacks;

    public PermalinkResolver(CalviTraApi api, ProductListCallbacks callbacks) {
        this.api = api;
        this.callbacks = callbacks;
    }

    public void resolve(String permalink) {
        api.fetchListingContentBlocks(permalink, new Callback<ContentBlocksResponse>() {
            @Override
            public void success(ContentBlocksResponse response, Response raw) {
                callbacks.onItemsLoaded(response.getListingContentBlocks());
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the message text is passed on, so the callbacks cannot see the status code
                // or the response of a failed call.
                callbacks.onLoadFailed(error.getLocalizedMessage());
            }
        });
    }
}
