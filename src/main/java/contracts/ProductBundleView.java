package contracts;

import com.calvitra.catalog.data.taxon.ProductDetailResponse;

/**
 * The details page of one bundle item.
 */
public interface ProductBundleView {
    void onProductLoaded(ProductDetailResponse.Data data);

    void showLoadError(String message);
}
