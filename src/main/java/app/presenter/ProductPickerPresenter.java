/*
 * Loads one category's products, ten per page, for the comparator's picker. Each loadProducts call
 * asks for the page after the last one the server reported, so repeated calls move forward one
 * page at a time.
 */
package app.presenter;

import com.calvitra.catalog.data.search.ProductListResponse;

import app.api.CalviTraApi;
import app.contract.ProductPickerView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Pages through the products of one category permalink for the comparator's picker.
 */
public class ProductPickerPresenter {

    private static final int PER_PAGE = 10;

    private ProductPickerView view;
    private String permalink;
    private CalviTraApi api;
    /**
     * Holds the last page the server confirmed. It is 0 before any load, so the first request asks
     * for page 1.
     */
    private int page = 0;

    public ProductPickerPresenter(ProductPickerView view, String permalink, CalviTraApi api) {
        this.view = view;
        this.permalink = permalink;
        this.api = api;
    }

    public void loadProducts() {
        api.fetchProductListByPermalink(permalink, page + 1, PER_PAGE, null, null, new Callback<ProductListResponse>() {
            @Override
            public void success(ProductListResponse response, Response raw) {
                // The page number is taken from the response rather than incremented locally. A
                // failed call therefore leaves it unchanged, and the next call asks for the same
                // page again.
                page = response.getCurrentPage();
                // More products remain while the current page is below the total; for example,
                // page 3 of 3 reports false.
                view.showProducts(response.getProducts(), page < response.getPages());
            }

            @Override
            public void failure(RetrofitError error) {
                view.showPickerError(error.getLocalizedMessage());
            }
        });
    }
}
