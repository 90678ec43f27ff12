package app.bundles.view;

import java.util.List;

/**
 * The bundle strip: the recommended bundles, the best discount among them and whether they all
 * share it.
 */
public interface BundleListView {
    void showBundles(List bundles, String maxDiscount, boolean sameDiscount);
}
