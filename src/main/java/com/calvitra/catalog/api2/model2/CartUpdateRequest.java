/*
 * Request body that changes one cart line, serialized as a single line_item object built from
 * variant, quantity and bundle parts.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CartUpdateRequest {
    @SerializedName("line_item")
    private LineItemRequest lineItem;

    public CartUpdateRequest(int variantId, int quantity, List<Part> bundleParts) {
        this.lineItem = new LineItemRequest(variantId, quantity, bundleParts);
    }
}
