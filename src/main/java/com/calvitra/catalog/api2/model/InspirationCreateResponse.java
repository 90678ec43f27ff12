package com.calvitra.catalog.api2.model;

import Z2.c_2;

import com.calvitra.catalog.data.taxon.ULResponse;

/**
 * Wraps the created Inspiration on top of the ULResponse fields.
 */
public class InspirationCreateResponse extends ULResponse {

    @c_2("data")
    private Inspiration inspiration;

    public Inspiration getInspiration() {
        return inspiration;
    }
}
