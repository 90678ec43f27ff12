/*
 * Requests a taxon and variant's dynamic bundles and routes the result. A non-empty bundle list
 * goes to the view. A missing or empty list, or a failed request, is only broadcast on the
 * registry and leaves the view untouched.
 */
package app.bundles.presenter;

import com.calvitra.catalog.dynamicbundling.model.RecommendedBundleResponse;

import app.analytics.SingletonRegistry;
import app.api.CalviTraApi;
import app.bundles.view.BundleListView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the bundles recommended for a taxon and variant. No bundles, or a failed request, posts
 * MarkerBundle so the product page hides the strip.
 */
public class BundleListPresenter {
    private BundleListView view;
    private CalviTraApi api;

    public BundleListPresenter(BundleListView view, CalviTraApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * The result arrives asynchronously through the callback. The literal "dynamic" is sent
     * between the taxon and variant ids.
     */
    public void load(int taxonId, int variantId) {
        api.fetchRecommendedDynamicBundle(taxonId, "dynamic", variantId, new Callback<RecommendedBundleResponse>() {
            @Override
            public void success(RecommendedBundleResponse response, Response raw) {
                RecommendedBundleResponse.Data data = response.getData();
                // The checks run in this order so getBundle is never called on null data, and an
                // empty list counts the same as none.
                if (data == null || data.getBundle() == null || data.getBundle().isEmpty()) {
                    SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerBundle());
                    return;
                }
                view.showBundles(data.getBundle(), data.getMaxDiscount(), data.checkIfSameDiscount());
            }

            @Override
            public void failure(RetrofitError error) {
                // The error details are dropped, so a failed request and an empty result look
                // identical to listeners.
                SingletonRegistry.getRegistry().post(new SingletonRegistry.MarkerBundle());
            }
        });
    }
}
