package com.calvitra.catalog.analytics.model;

// An internal promotion (banner) shown or clicked on a web page
public class Promotion {

    private String id;
    private String name;
    private String creative;
    private String position;

    public String getCreative() {
        return creative;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }
}
