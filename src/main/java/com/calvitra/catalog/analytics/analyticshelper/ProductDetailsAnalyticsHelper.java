/*
 * Adds product-bundle events to the product-page helpers. Each is sent from the fixed screen
 * "PRODUCT DETAILS" with page type "product" and the "product bundles" category.
 */
package com.calvitra.catalog.analytics.analyticshelper;

public class ProductDetailsAnalyticsHelper extends BaseProductDetailsAnalyticsHelper {

  public static final String PAGE_TYPE_PRODUCT_BUNDLES = "product bundles";
  public static final String PAGE_TYPE_PRODUCT_COMPARATOR = "product comparator";

  public static final String EVENT_CATEGORY_PRODUCT_BUNDLES = "product bundles";
  public static final String EVENT_ACTION_ADDED_TO_COMBO = "added to combo";

  /**
   * The label is lowercased before sending, so a null category, productSku or bundleTitle in these
   * three methods throws NullPointerException.
   */
  public static void trackBundleCategoryClick(String category, String sku) {
    trackProductInteractiveEvent("PRODUCT DETAILS", EVENT_CATEGORY_PRODUCT_BUNDLES,
        EVENT_ACTION_CLICKED_CATEGORY, category.toLowerCase(), sku);
  }

  public static void trackBundleProductClick(String productSku, String sku) {
    trackProductInteractiveEvent("PRODUCT DETAILS", EVENT_CATEGORY_PRODUCT_BUNDLES,
        EVENT_ACTION_CLICKED_PRODUCT, productSku.toLowerCase(), sku);
  }

  public static void trackAddToCombo(String bundleTitle, String sku) {
    trackProductInteractiveEvent("PRODUCT DETAILS", EVENT_CATEGORY_PRODUCT_BUNDLES,
        EVENT_ACTION_ADDED_TO_COMBO, bundleTitle.toLowerCase(), sku);
  }
}
