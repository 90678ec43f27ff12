package com.calvitra.catalog.analytics.model;

import com.google.gson.annotations.SerializedName;

/**
 * A plain category/action/label event sent by a web page. A missing value stays 0 and a missing
 * flag stays false, so the event counts as interactive.
 */
public class GenericEvent extends BaseEvent {

    private String category;
    private String action;
    private String label;
    private long value;

    @SerializedName("non_interactive")
    private boolean nonInteractive;

    public String getAction() {
        return action;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public long getValue() {
        return value;
    }

    public boolean isNonInteractive() {
        return nonInteractive;
    }
}
