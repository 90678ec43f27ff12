package callbacks;

import android.content.Context;

import retrofit.Callback;

/**
 * A source of products for a horizontal preview strip; the strip picks one by its view type.
 */
public interface ProductPreviewAdapter {
    void fetchProductList(Context context, String productId, String secondaryId, int attrType, int currentPage,
                          String sortOrder, Callback callback);
}
