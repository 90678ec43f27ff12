package com.calvitra.catalog.data.cart;

/**
 * Answer to adding or changing a cart line: an optional message for the user and the variant the
 * line holds.
 */
public class UpdateCart {
    private String message;
    private Variant variant;

    public String getMessage() {
        return message;
    }

    public Variant getVariant() {
        return variant;
    }
}
