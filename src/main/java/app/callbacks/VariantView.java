/*
 * Variant screen callbacks: a chosen Variant for a product, quantity changes, and stock-out.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.Variant;

public interface VariantView {
    void onVariantChosen(Variant variant, String productId);

    void onQuantityChanged(int quantity);

    void onStockOut();
}
