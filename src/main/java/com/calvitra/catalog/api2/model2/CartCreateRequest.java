/*
 * Request body for creating a cart from one variant; it wraps a single LineItemRequest in an
 * order, so it serializes as order holding a one-element line_items list.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CartCreateRequest {
    private Order order;

    public CartCreateRequest(int variantId, int quantity, List<Part> bundleParts) {
        List<LineItemRequest> lineItems = new ArrayList<>();
        lineItems.add(new LineItemRequest(variantId, quantity, bundleParts));
        this.order = new Order(lineItems);
    }

    public static class Order {
        @SerializedName("line_items")
        private List<LineItemRequest> lineItems;

        public Order(List<LineItemRequest> lineItems) {
            this.lineItems = lineItems;
        }
    }
}
