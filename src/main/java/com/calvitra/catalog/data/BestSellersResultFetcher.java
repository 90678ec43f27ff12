/*
 * Sends a product-list request to the API client's best-sellers call with the product id,
 * attribute type and page. The screen name and sort order are not passed on.
 */
package com.calvitra.catalog.data;

import app.api.CalviTraApi;

import android.content.Context;

import callbacks.ProductPreviewAdapter;

import retrofit.Callback;

public class BestSellersResultFetcher implements ProductPreviewAdapter {

    @Override
    public void fetchProductList(Context context, String analyticsScreenName, String productId, int attrType, int currentPage, String sortOrder, Callback callback) {
        CalviTraApi.getInstance(context).fetchBestSellers(productId, attrType, currentPage, callback);
    }
}
