package com.calvitra.catalog.api2.model2;

import Z2.c_2;

import java.util.List;

/**
 * Carries a single line item, not a list as in CartCreateRequest.
 */
public class CartUpdateRequest {
    @c_2("line_item")
    private LineItemRequest lineItem;

    public CartUpdateRequest(int variantId, int quantity, List<Part> bundleParts) {
        this.lineItem = new LineItemRequest(variantId, quantity, bundleParts);
    }
}
