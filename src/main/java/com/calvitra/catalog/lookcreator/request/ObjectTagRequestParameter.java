package com.calvitra.catalog.lookcreator.request;

import Z2.c_2;

import com.calvitra.catalog.api2.model.Inspiration;

/**
 * Request body that carries a single object tag.
 */
public class ObjectTagRequestParameter {
    @c_2("object_tag")
    Inspiration.ObjectTag objectTag;

    public ObjectTagRequestParameter(Inspiration.ObjectTag objectTag) {
        this.objectTag = objectTag;
    }
}
