/*
 * Extends ULResponse and maps the JSON key "data" onto one Inspiration.ObjectTag, which
 * getObjectTag returns.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class InspirationTagCreateResponse extends ULResponse {

    @SerializedName("data")
    private Inspiration.ObjectTag objectTag;

    public Inspiration.ObjectTag getObjectTag() {
        return objectTag;
    }
}
