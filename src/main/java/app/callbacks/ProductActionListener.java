/*
 * Product list actions: a product was added or removed, or its selected Variant changed.
 */
package app.callbacks;

import com.calvitra.catalog.api2.model2.Variant;
import com.calvitra.catalog.data.search.Product;

public interface ProductActionListener {

    void onProductAdded(Product product);

    void onVariantChanged(Variant variant);

    void onProductRemoved(Product product);
}
