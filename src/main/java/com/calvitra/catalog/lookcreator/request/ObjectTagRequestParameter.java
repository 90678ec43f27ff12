/*
 * Wraps one object tag so that Gson serializes it under the "object_tag" key of a request body.
 */
package com.calvitra.catalog.lookcreator.request;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.api2.model.Inspiration;

public class ObjectTagRequestParameter {
    /**
     * Gson writes this field under "object_tag" instead of the Java field name.
     */
    @SerializedName("object_tag")
    Inspiration.ObjectTag objectTag;

    public ObjectTagRequestParameter(Inspiration.ObjectTag objectTag) {
        this.objectTag = objectTag;
    }
}
