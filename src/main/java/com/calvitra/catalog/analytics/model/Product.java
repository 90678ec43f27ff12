/*
 * Catalog item sent in analytics events: identity, price, discounted price, quantity and placement
 * fields, read from JSON by Gson and exposed only through getters, plus the screen name,
 * dimensions and metrics it inherits from BaseEvent.
 */
package com.calvitra.catalog.analytics.model;

import com.google.gson.annotations.SerializedName;

// An item from the catalog. Contains relevant meta data about the item
public class Product extends BaseEvent {

    /**
     * Fields left out of the JSON keep Java defaults: null for strings, and 0 for price,
     * discountedPrice and quantity.
     */
    private String id;
    private String name;
    private double price;

    private String category;
    private String variant;
    private int quantity;

    @SerializedName("model")
    private String model;

    @SerializedName("discounted_price")
    private double discountedPrice;

    @SerializedName("emi_from")
    private String emiFrom;

    @SerializedName("sub_category")
    private String subCategory;

    @SerializedName("sku")
    private String sku;

    public String getCategory() {
        return category;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getEmiFrom() {
        return emiFrom;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getSku() {
        return sku;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getVariant() {
        return variant;
    }
}
