/*
 * Serves recently viewed products as a product list. fetchProductList stores its context, product
 * id and callback, then starts a background task that reads the recently viewed entries from
 * CatalogStore. Back on the main thread, entries for the current product are dropped and the rest
 * are turned into Product objects inside a ProductListResponse. The callback gets success with
 * that response, or failure with null when nothing remains. The second fetch argument is taken as
 * the current product id, and the later arguments are ignored.
 */
package com.calvitra.catalog.data;

import android.content.Context;
import android.os.AsyncTask;

import com.calvitra.catalog.data.home.RecentlyViewed;
import com.calvitra.catalog.data.search.Product;
import com.calvitra.catalog.data.search.ProductListResponse;
import com.calvitra.catalog.data.taxon.Image;

import app.database.CatalogStore;

import java.util.ArrayList;
import java.util.List;

import callbacks.ProductPreviewAdapter;

import retrofit.Callback;

public class RecentlyViewedResultsFetcher implements ProductPreviewAdapter{

    /**
     * These fields hold the latest call's arguments, and each task copies them when it is created.
     */
    private Context mContext = null;
    private String mProductId = null;
    private Callback mCallback = null;

    @Override
    public void fetchProductList(Context context, String productId, String secondaryId, int attrType, int currentPage, String sortOrder, Callback callback) {
        mContext = context;
        mProductId=productId;
        mCallback = callback;
        new RecentlyViewedTask().execute();
    }

    private class RecentlyViewedTask extends AsyncTask<Void, Void, List>{

        /**
         * Because each task holds its own copies, a later fetch does not change which callback an
         * earlier task reports to.
         */
        private final Context mContext = RecentlyViewedResultsFetcher.this.mContext;
        private final String mProductId = RecentlyViewedResultsFetcher.this.mProductId;
        private final Callback mCallback = RecentlyViewedResultsFetcher.this.mCallback;

        @Override
        protected List doInBackground(Void[] params) {
            return queryRecentlyViewed(params);
        }

        protected List queryRecentlyViewed(Void ...params){
            CatalogStore catalogStore =  CatalogStore.getInstance(mContext);
            return catalogStore.getRecentlyViewed();
        }

        @Override
        protected void onPostExecute(List result) {
            deliverProducts(result);
        }

        // Converts recently viewed entries, except the current product, into a product list response
        protected void deliverProducts(List listOfRecentlyViewed){
            super.onPostExecute(listOfRecentlyViewed);

            ArrayList<Product> productArrayList = new ArrayList<>();
            if (listOfRecentlyViewed != null && listOfRecentlyViewed.size() > 0) {
                for (int i = 0; i < listOfRecentlyViewed.size(); i++) {
                    // mProductId is parsed again for each entry, so a null or non-numeric id
                    // throws NumberFormatException as soon as any entry exists. Matching is by
                    // product id, which means every variant of the current product is skipped.
                    if (((RecentlyViewed) listOfRecentlyViewed.get(i)).getProductId() != Integer.parseInt(mProductId)) {
                        Product productItem = new Product();
                        RecentlyViewed recentlyViewedItem = (RecentlyViewed) listOfRecentlyViewed.get(i);
                        productItem.setName(recentlyViewedItem.getProductName());
                        productItem.setDisplayDetailedName(recentlyViewedItem.getDisplayDetailedName());
                        // Only the image URL is carried over, wrapped in a single Image.
                        productItem.setImages(new Image(recentlyViewedItem.getImageURL()));
                        productItem.setDisplayPrice(recentlyViewedItem.getDisplayPrice());
                        productItem.setDisplayDiscountedPrice(recentlyViewedItem.getDisplayDiscountPrice());
                        productItem.setProductId(String.valueOf(recentlyViewedItem.getProductId()));
                        productItem.setId(recentlyViewedItem.getVariantId());
                        productArrayList.add(productItem);
                    }
                }
            }
            // An empty result is reported as failure with a null error. This includes the case
            // where the only stored entry is the current product.
            if (productArrayList.size() > 0) {
                ProductListResponse productListResponse = new ProductListResponse();
                productListResponse.setProducts(productArrayList);
                mCallback.success(productListResponse, null);
            } else {
                mCallback.failure(null);
            }
        }
    }

}
