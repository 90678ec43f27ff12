/*
 * Gson model for a configurator combinations response: the data object carries variant sets and a
 * secondary_products list, and both lists stay null when their keys are missing.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.configurator.model.VariantSet;
import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class ConfiguratorCombinationsResponse extends ULResponse {
    public static class Data {
        @SerializedName("variant_sets")
        private List<VariantSet> variantSets;

        /**
         * The secondary_products key is stored as containingProducts and typed with the
         * configurator Product, not the analytics one.
         */
        @SerializedName("secondary_products")
        private List<com.calvitra.catalog.configurator.model.Product> containingProducts;

        public List<com.calvitra.catalog.configurator.model.Product> getContainingProducts() {
            return containingProducts;
        }

        public List<VariantSet> getVariantSets() {
            return variantSets;
        }
    }

    private Data data;

    public Data getData() {
        return data;
    }
}
