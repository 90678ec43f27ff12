/*
 * Reports a searched product and its name, flagging whether the search came from the keyboard.
 */
package app.callbacks;

import com.calvitra.catalog.data.search.Product;

public interface ProductSearchListener {
    void onProductSearched(Product product, String productName,
                           boolean keyboardSearch);
}
