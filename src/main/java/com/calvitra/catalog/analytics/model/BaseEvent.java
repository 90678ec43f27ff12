/*
 * Common analytics event fields read from JSON with Gson: a screen name, plus two objects of
 * custom dimensions and metrics that the getters turn into SparseArrays keyed by the number in
 * each key. Product, ProductsEvent and PromotionalEvent inherit them.
 */
package com.calvitra.catalog.analytics.model;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import android.util.SparseArray;

import java.util.Set;

public class BaseEvent {

    @SerializedName("dimensions")
    private JsonObject customDimensions;
    @SerializedName("metrics")
    private JsonObject customMetrics;
    @SerializedName("screen_name")
    private String screenName;

    /**
     * Null when the JSON had no dimensions; otherwise "dimension3": "red" loses its prefix and
     * maps 3 to "red". A key whose remainder is not an integer throws NumberFormatException.
     */
    public SparseArray<String> getCustomDimensions() {
        if (customDimensions == null) return null;
        SparseArray<String> sparseArray = new SparseArray<>(2);
        Set<String> keys = customDimensions.keySet();
        // keys look like "dimension<index>"
        for (String key : keys) {
            JsonElement jsonElement = customDimensions.get(key);
            sparseArray.put(Integer.parseInt(key.replaceAll("dimension", "")), jsonElement.getAsString());
        }
        return sparseArray;
    }

    /**
     * Same scheme with the "metric" prefix: "metric2": 4.5 maps 2 to 4.5f.
     */
    public SparseArray<Float> getCustomMetrics() {
        if (customMetrics == null) return null;
        SparseArray<Float> sparseArray = new SparseArray(2);
        Set<String> keys = customMetrics.keySet();
        // keys look like "metric<index>"
        for (String key : keys) {
            JsonElement jsonElement = customMetrics.get(key);
            sparseArray.put(Integer.parseInt(key.replaceAll("metric", "")), jsonElement.getAsFloat());
        }
        return sparseArray;
    }

    public String getScreenName() {
        return screenName;
    }
}
