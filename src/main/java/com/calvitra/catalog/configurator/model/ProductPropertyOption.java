/*
 * Plain option holding a display presentation and the raw value used for matching and submission.
 */
package com.calvitra.catalog.configurator.model;

public class ProductPropertyOption {
    private String presentation;
    private String value;

    public String getPresentation() {
        return presentation;
    }

    public String getValue() {
        return value;
    }
}
