/*
 * Gson model whose data object holds the primary_products list of configurator products; both data
 * and the list are null when their keys are missing.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class ConfiguratorPrimaryVariantResponse extends ULResponse {
    public static class Data {
        @SerializedName("primary_products")
        private List<com.calvitra.catalog.configurator.model.Product> primaryProducts;

        public List<com.calvitra.catalog.configurator.model.Product> getPrimaryProducts() {
            return primaryProducts;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }
}
