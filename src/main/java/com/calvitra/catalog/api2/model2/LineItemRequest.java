package com.calvitra.catalog.api2.model2;

import Z2.c_2;

import java.util.List;

/**
 * Arguments run variantId then quantity, the reverse of the field order. Neither is checked for
 * range.
 */
public class LineItemRequest {
    private int quantity;
    @c_2("variant_id")
    private int variantId;

    @c_2("bundle_parts")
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
