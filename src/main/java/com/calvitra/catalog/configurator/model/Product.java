/*
 * Gson-mapped catalog product with its variants, identified by its numeric id alone. hashCode
 * returns the id and equals compares hash codes, so two instances with the same id are equal
 * whatever their other fields. This lets lists and hash sets deduplicate products by id.
 */
package com.calvitra.catalog.configurator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Product {
    @SerializedName("id")
    private int id;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("variants")
    private List<Variant> variants;

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public List<Variant> getVariants() {
        return variants;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Product)) {
            return false;
        }

        return this.hashCode() == obj.hashCode();
    }

    /**
     * Linear scan by variant id. Returns false when the variant list is null or empty.
     */
    public boolean containsVariant(int variantId) {
        if (variants == null || variants.isEmpty()) {
            return false;
        }

        for (int i = 0; i < variants.size(); i++) {
            if (variants.get(i).getId() == variantId) {
                return true;
            }
        }

        return false;
    }
}
