/*
 * Adapts one filter property and its list of option values to FilterProperty and Parcelable.
 * getPropertyName gives the name, getPresentationName gives the presentation text and getOptions
 * gives the option list, while isEnabled returns true for every property. Parcelling writes the
 * id, name and presentation, then the options as a typed list that InspirationOptionValue.CREATOR
 * rebuilds, so both sides must keep that order.
 */
package com.calvitra.catalog.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.FilterProperty;

public class InspirationProperty implements Serializable, Parcelable, FilterProperty {

    private int id;
    private String name;
    private String presentation;
    private ArrayList<InspirationOptionValue> optionValues;

    public static final Parcelable.Creator<InspirationProperty> CREATOR = new Creator<InspirationProperty>() {
        @Override
        public InspirationProperty createFromParcel(Parcel source) {
            return new InspirationProperty(source);
        }

        @Override
        public InspirationProperty[] newArray(int size) {
            return new InspirationProperty[size];
        }
    };

    public InspirationProperty(Parcel in) {
        id = in.readInt();
        name = in.readString();
        presentation = in.readString();
        optionValues = in.createTypedArrayList(InspirationOptionValue.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this property; a null
     * list that was parcelled comes back null.
     */
    @Override
    public List<InspirationOptionValue> getOptions() {
        return optionValues;
    }

    @Override
    public String getPresentationName() {
        return presentation;
    }

    @Override
    public String getPropertyName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(presentation);
        dest.writeTypedList(optionValues);
    }
}
