/*
 * One cart line sent to the server: variant id, quantity and optional bundle parts under
 * variant_id, quantity and bundle_parts. Both cart requests build their body from it.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LineItemRequest {
    private int quantity;
    @SerializedName("variant_id")
    private int variantId;

    @SerializedName("bundle_parts")
    private List<Part> bundleParts;

    public LineItemRequest(int variantId, int quantity, List<Part> bundleParts) {
        this.variantId = variantId;
        this.quantity = quantity;
        this.bundleParts = bundleParts;
    }

    public List<Part> getBundleParts() {
        return bundleParts;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getVariantId() {
        return variantId;
    }
}
