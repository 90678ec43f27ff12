/*
 * Gives sofa detail code the product-page analytics helpers without adding anything.
 */
package com.calvitra.catalog.analytics.analyticshelper;

public class SofaDetailsAnalyticsHelper extends BaseProductDetailsAnalyticsHelper {
}
