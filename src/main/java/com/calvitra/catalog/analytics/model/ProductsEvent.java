package com.calvitra.catalog.analytics.model;

import java.util.List;

/**
 * Base for events that carry products. The list is null when the JSON omits "products".
 */
public class ProductsEvent extends BaseEvent {

    // A list of products sent within a single event
    private List<Product> products;

    public List<Product> getProducts() {
        return products;
    }
}
