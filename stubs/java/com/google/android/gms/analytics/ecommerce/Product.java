/*
 * Stand-in for the Google Analytics v4 ecommerce Product: it keeps what it is given so that a
 * logged hit shows it.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps each field under a readable key, in insertion order, only for the logged hit; none becomes
 * an Analytics parameter.
 */
public class Product {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    private Product put(String key, Object value) {
        fields.put(key, value);
        return this;
    }

    public Product setId(String id) {
        return put("id", id);
    }

    public Product setName(String name) {
        return put("name", name);
    }

    public Product setCategory(String category) {
        return put("category", category);
    }

    public Product setVariant(String variant) {
        return put("variant", variant);
    }

    public Product setPrice(double price) {
        return put("price", price);
    }

    public Product setQuantity(int quantity) {
        return put("quantity", quantity);
    }

    public Product setPosition(int position) {
        return put("position", position);
    }

    public Product setCouponCode(String couponCode) {
        return put("coupon", couponCode);
    }

    public Product setCustomDimension(int index, String value) {
        return put("cd" + index, value);
    }

    public Product setCustomMetric(int index, int value) {
        return put("cm" + index, value);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
