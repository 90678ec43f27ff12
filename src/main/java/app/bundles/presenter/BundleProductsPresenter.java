/*
 * Fetches one bundle's products in fixed pages of ten and hands each page to the view, with a flag
 * for whether more pages follow. The next page number is kept in the presenter, so successive load
 * calls walk forward through the pages. That number only advances after a successful response.
 */
package app.bundles.presenter;

import com.calvitra.catalog.dynamicbundling.model.ProductBundleListResponse;

import java.util.ArrayList;
import java.util.List;

import app.api.CalviTraApi;
import app.bundles.view.BundleProductsView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pages through one bundle's products for the primary variant. Each load asks for the next page.
 */
public class BundleProductsPresenter {
    private static final int PAGE_SIZE = 10;
    private BundleProductsView view;
    private CalviTraApi api;
    private int bundleId;
    private int primaryVariantId;
    /**
     * Pages are 1-based.
     */
    private int nextPage = 1;

    public BundleProductsPresenter(BundleProductsView view, CalviTraApi api, int bundleId, int primaryVariantId) {
        this.view = view;
        this.api = api;
        this.bundleId = bundleId;
        this.primaryVariantId = primaryVariantId;
    }

    public void load() {
        // Captured so the callback reports and advances from the page actually requested, even if
        // nextPage changes before the response arrives.
        final int page = nextPage;
        // The wrapper sends its first argument as taxon_id and its second as the path variant id.
        api.fetchRecommendedProductBundles(bundleId, primaryVariantId, page, PAGE_SIZE, new Callback<ProductBundleListResponse>() {
            @Override
            public void success(ProductBundleListResponse response, Response raw) {
                List products = response.getData() == null || response.getData().getProducts() == null
                        ? new ArrayList() : response.getData().getProducts();
                ProductBundleListResponse.MetaData meta = response.getMetaData();
                // Server paging wins when present, so page 2 of 3 means more. Without it, a full
                // page of 10 implies more, while 7 or 0 items ends paging.
                boolean hasMore = meta != null ? meta.getCurrentPage() < meta.getTotalPages() : products.size() == PAGE_SIZE;
                nextPage = page + 1;
                view.showBundles(products, hasMore);
            }

            @Override
            public void failure(RetrofitError error) {
                // nextPage is left unchanged, so the next load retries this same page. The kind is
                // 1 for a later page and 0 for the first.
                view.showLoadError(error.getLocalizedMessage(), page > 1 ? 1 : 0);
            }
        });
    }
}
