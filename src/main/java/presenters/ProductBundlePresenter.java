/*
 * Connects a ProductBundleView to the API: fetchProduct requests one product's details with
 * defaults and hands the view either the data or the error message. No state is kept beyond the
 * two references.
 */
package presenters;

import com.calvitra.catalog.data.taxon.ProductDetailResponse;

import app.api.CalviTraApi;
import contracts.ProductBundleView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the product page data of one bundle item.
 */
public class ProductBundlePresenter {
    private ProductBundleView view;
    private CalviTraApi api;

    public ProductBundlePresenter(ProductBundleView view, CalviTraApi api) {
        this.view = view;
        this.api = api;
    }

    public void fetchProduct(String productId) {
        api.fetchProductDetailsWithDefaults(productId, new Callback<ProductDetailResponse>() {
            @Override
            public void success(ProductDetailResponse response, Response raw) {
                // The view gets the inner data, not the response wrapper.
                view.onProductLoaded(response.getData());
            }

            @Override
            public void failure(RetrofitError error) {
                view.showLoadError(error.getLocalizedMessage());
            }
        });
    }
}
