package com.calvitra.catalog.analytics.model;

import java.util.List;

// A list of promotional metadata sent within a single event
public class PromotionalEvent extends BaseEvent {

    /**
     * Read from the "promotions" key and null when that key is absent.
     */
    private List<Promotion> promotions;

    public List<Promotion> getPromotions() {
        return promotions;
    }
}
