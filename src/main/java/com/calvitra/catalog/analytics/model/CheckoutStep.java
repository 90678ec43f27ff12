package com.calvitra.catalog.analytics.model;

// A list of products and its metadata regarding which step in the checkout process is the user
// currently in
public class CheckoutStep extends ProductsEvent {

    // Step indicates where the user is in the checkout process
    private int step;

    // Option represents the selected option for this particular step
    private String option;

    public String getOption() {
        return option;
    }

    public int getStep() {
        return step;
    }

    /**
     * Steps count from 1. A step missing from the JSON stays 0, so that event is not the first
     * step.
     */
    public boolean isFirstStep() {
        return step == 1;
    }
}
