package com.calvitra.catalog.api2.model;

import Z2.c_2;

import com.calvitra.catalog.data.taxon.ULResponse;

public class InspirationTagCreateResponse extends ULResponse {

    @c_2("data")
    private Inspiration.ObjectTag objectTag;

    public Inspiration.ObjectTag getObjectTag() {
        return objectTag;
    }
}
