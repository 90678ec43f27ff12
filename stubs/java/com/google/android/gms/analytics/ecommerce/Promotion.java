/*
 * Stand-in for the Google Analytics v4 ecommerce Promotion: it keeps what it is given so that a
 * logged hit shows it.
 */
package com.google.android.gms.analytics.ecommerce;

import java.util.LinkedHashMap;
import java.util.Map;

public class Promotion {
    public static final String ACTION_CLICK = "click";

    private final Map<String, String> fields = new LinkedHashMap<>();

    private Promotion put(String key, String value) {
        fields.put(key, value);
        return this;
    }

    public Promotion setId(String id) {
        return put("id", id);
    }

    public Promotion setName(String name) {
        return put("name", name);
    }

    public Promotion setCreative(String creative) {
        return put("creative", creative);
    }

    public Promotion setPosition(String position) {
        return put("position", position);
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
