package app.bundles.view;

import java.util.List;

/**
 * One bundle's product grid, filled page by page.
 */
public interface BundleProductsView {
    void showBundles(List products, boolean hasMore);

    /**
     * kind 1: a later page failed, so the grid stays; any other kind replaces it.
     */
    void showLoadError(String message, int kind);
}
