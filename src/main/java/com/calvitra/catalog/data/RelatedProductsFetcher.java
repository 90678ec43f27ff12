/*
 * Sends a product-list request to the API client's related-products call with the screen-name
 * argument, attribute type, page and sort order. The product id is not passed on.
 */
package com.calvitra.catalog.data;

import app.api.CalviTraApi;

import android.content.Context;

import callbacks.ProductPreviewAdapter;

import retrofit.Callback;

public class RelatedProductsFetcher implements ProductPreviewAdapter{

    @Override
    public void fetchProductList(Context context, String analyticsScreenName, String productId, int attrType, int currentPage, String sortOrder, Callback callback) {
        CalviTraApi.getInstance(context).fetchRelatedProducts(analyticsScreenName, attrType, currentPage, sortOrder, callback);
    }
}
