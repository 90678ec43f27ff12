/*
 * Holds the filter choices for a product listing: property filters from "properties_filters" and
 * range filters from "range_filters". Gson fills it from JSON, and Android parcels copy it field
 * by field, properties first and then ranges. Through ProductFilter2, callers can read the lists
 * or build a new filter from other lists with cloneFilter.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.ProductFilter2;

public class ProductFilter implements Parcelable, Serializable, ProductFilter2 {

    public static final Creator<ProductFilter> CREATOR = new Creator<ProductFilter>() {
        @Override
        public ProductFilter createFromParcel(Parcel in) {
            return new ProductFilter(in);
        }

        @Override
        public ProductFilter[] newArray(int size) {
            return new ProductFilter[size];
        }
    };

    /**
     * Starts empty so that a JSON body without this key, and the parcel constructor, both have a
     * list to use.
     */
    @SerializedName("properties_filters")
    private List<Properties> properties = new ArrayList<Properties>();

    @SerializedName("range_filters")
    private List<RangeType> rangeTypes = new ArrayList<>();

    public ProductFilter() {
    }

    @Override
    public ProductFilter cloneFilter(List filterProperties, List filterRanges) {
        return new ProductFilter(filterProperties, filterRanges);
    }

    public ProductFilter(List<Properties> properties, List<RangeType> rangeTypes) {
        this.properties = properties;
        this.rangeTypes = rangeTypes;
    }

    public ProductFilter(Parcel in) {
        in.readTypedList(properties, Properties.CREATOR);
        in.readTypedList(rangeTypes, RangeType.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<Properties> getProperties() {
        return properties;
    }

    @Override
    public List<RangeType> getRangeTypes() {
        return rangeTypes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(properties);
        dest.writeTypedList(rangeTypes);
    }
}
