/*
 * Product detail screen contract that combines list, variant and click callbacks with category,
 * action and message hooks.
 */
package app.callbacks;

import java.util.Map;

public interface ProductDetailView extends ListUpdateListener, VariantView, ItemClickListener {

    void onCategorySelected(String taxonId);

    void onProductAction(String action, Map query, String taxonPermalink);

    void showMessage(String message);
}
