/*
 * Fetches a page of products for a taxon and answers through a Retrofit Callback.
 */
package app.callbacks;

import android.content.Context;

import retrofit.Callback;

public interface ProductListService {

	void fetchProductList(Context context, String taxonId, String propertyValues, int pageNumber, int pageSize, String order, Callback callback);
}
