package app.contract;

import com.calvitra.catalog.data.search.Product;

/**
 * The comparator screen as seen by its fragments: it owns the two product picker panels.
 * Slot and panel numbers are 1 for the first product and 2 for the second.
 */
public interface ComparatorHost {
    void loadComparison(String taxonPermalink, int variantIdToRemove);

    void hidePanel();

    void onFilterChanged(int panelNo, int variantId);

    void showPanel(int panel);

    void onProductAdded(Product product);
}
