/*
 * Gson model whose data object holds the product_property list of ProductProperty entries,
 * returned by getproductProperties and null when the key or data is missing.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.configurator.model.ProductProperty;
import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class ConfiguratorPrimaryFilterResponse extends ULResponse {
    public static class Data {

        @SerializedName("product_property")
        private List<ProductProperty> productProperties;

          public List<ProductProperty> getproductProperties() {
              return productProperties;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }

}
