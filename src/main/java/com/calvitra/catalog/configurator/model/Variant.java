/*
 * Gson-mapped product variant: a numeric id plus the option values read from the option_values
 * key.
 */
package com.calvitra.catalog.configurator.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.search.OptionValue;

import java.util.List;

public class Variant {
    private int id;
    @SerializedName("option_values")
    private List<OptionValue> optionValues;

    public int getId() {
        return id;
    }

    public List<OptionValue> getOptionValues() {
        return optionValues;
    }
}
