/*
 * Gson-mapped named product property with its list of selectable options, read from the
 * product_property_name and product_property_option JSON keys.
 */
package com.calvitra.catalog.configurator.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductProperty {
    @SerializedName("product_property_name")
    private String productPropertyName;
    @SerializedName("product_property_option")
    private List<ProductPropertyOption> productPropertyOption;

    public String getProductPropertyName() {
        return productPropertyName;
    }

    public List<ProductPropertyOption> getProductPropertyOption() {
        return productPropertyOption;
    }
}
