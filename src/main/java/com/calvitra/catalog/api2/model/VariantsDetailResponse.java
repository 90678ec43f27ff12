/*
 * Extends ULResponse with a "data" object whose "variants" array Gson reads into a list of
 * Variant. The unannotated data field takes its key from its own name.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.api2.model2.Variant;
import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class VariantsDetailResponse extends ULResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("variants")
        List<Variant> variants;

        public List<Variant> getVariants() {
            return variants;
        }
    }
}
