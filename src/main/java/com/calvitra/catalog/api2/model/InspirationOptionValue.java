/*
 * Adapts one option value to FilterOption and Parcelable. getOptionName returns the presentation
 * text, getTag returns the name, getHexCode returns null and isEnabled returns true. The id, name
 * and presentation are parcelled in that order, and the Parcel constructor must read them back in
 * the same order.
 */
package com.calvitra.catalog.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.callbacks.FilterOption;

public class InspirationOptionValue implements Parcelable, Serializable, FilterOption {

    private int id;
    private String name;
    private String presentation;

    public static final Parcelable.Creator<InspirationOptionValue> CREATOR = new Parcelable.Creator<InspirationOptionValue>() {
        @Override
        public InspirationOptionValue createFromParcel(Parcel source) {
            return new InspirationOptionValue(source);
        }

        @Override
        public InspirationOptionValue[] newArray(int size) {
            return new InspirationOptionValue[size];
        }
    };

    public InspirationOptionValue(Parcel in) {
        id = in.readInt();
        name = in.readString();
        presentation = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This type stores no hex code, so callers of getHexCode get null for every option.
     */
    @Override
    public String getHexCode() {
        return null;
    }

    @Override
    public String getOptionName() {
        return presentation;
    }

    @Override
    public String getTag() {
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
    }
}
