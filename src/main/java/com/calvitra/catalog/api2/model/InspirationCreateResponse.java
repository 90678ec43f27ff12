/*
 * Extends ULResponse and maps the JSON key "data" onto a single Inspiration, which getInspiration
 * returns.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class InspirationCreateResponse extends ULResponse {

    @SerializedName("data")
    private Inspiration inspiration;

    public Inspiration getInspiration() {
        return inspiration;
    }
}
