/*
 * Stand-in for the Google Analytics v4 ecommerce ProductAction: it keeps the action and its
 * details so that a logged hit shows them.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the action and its details under readable keys, in insertion order, only so the logged hit
 * prints them; the real class turns them into Analytics parameters.
 */
public class ProductAction {
    public static final String ACTION_ADD = "add";
    public static final String ACTION_CLICK = "click";
    public static final String ACTION_DETAIL = "detail";
    public static final String ACTION_REMOVE = "remove";

    private final Map<String, Object> fields = new LinkedHashMap<>();

    public ProductAction(String action) {
        fields.put("action", action);
    }

    private ProductAction put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public ProductAction setProductActionList(String list) {
        return put("list", list);
    }

    public ProductAction setCheckoutStep(int step) {
        return put("step", step);
    }

    public ProductAction setCheckoutOptions(String options) {
        return put("options", options);
    }

    public ProductAction setTransactionId(String id) {
        return put("transactionId", id);
    }

    public ProductAction setTransactionAffiliation(String affiliation) {
        return put("affiliation", affiliation);
    }

    public ProductAction setTransactionRevenue(double revenue) {
        return put("revenue", revenue);
    }

    public ProductAction setTransactionTax(double tax) {
        return put("tax", tax);
    }

    public ProductAction setTransactionShipping(double shipping) {
        return put("shipping", shipping);
    }

    public ProductAction setTransactionCouponCode(String coupon) {
        return put("coupon", coupon);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
