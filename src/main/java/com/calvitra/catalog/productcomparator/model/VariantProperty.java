/*
 * One named property of a variant, with a display presentation, a value and a flag that decides
 * whether Variant counts it as filterable.
 */
package com.calvitra.catalog.productcomparator.model;

public class VariantProperty {
    private boolean filterable;
    private String name;
    private String presentation;
    private String value;

    public String getName() {
        return this.name;
    }

    public String getPresentation() {
        return this.presentation;
    }

    public String getValue() {
        return this.value;
    }

    public boolean isFilterable() {
        return this.filterable;
    }
}
