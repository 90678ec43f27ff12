/*
 * Describes one property filter: its key name, the label to show, its options and whether it is
 * enabled. Gson maps these from "name", "presentation_name", "options" and "enabled". The parcel
 * methods write and read the same four fields in the same order.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.FilterProperty;

public class Properties implements Parcelable, Serializable, FilterProperty {

    public static final Creator<Properties> CREATOR = new Creator<Properties>() {
        @Override
        public Properties createFromParcel(Parcel in) {
            return new Properties(in);
        }

        @Override
        public Properties[] newArray(int size) {
            return new Properties[size];
        }
    };

    @SerializedName("name")
    private String propertyName;

    @SerializedName("presentation_name")
    private String presentationName;

    @SerializedName("options")
    private List<PropertyOptions> propertyOptions = new ArrayList<>();

    /**
     * Stays false when the JSON has no "enabled" key.
     */
    @SerializedName("enabled")
    private boolean isEnabled;

    public Properties() {
    }

    private Properties(Parcel in) {
        propertyName = in.readString();
        presentationName = in.readString();
        // Reads into the list made by the field initializer, which runs before this constructor
        // body.
        in.readTypedList(propertyOptions, PropertyOptions.CREATOR);
        // writeValue stores a type tag with the boolean, so readValue returns a Boolean here,
        // which the cast unboxes. Both sides must keep using writeValue and readValue for this
        // field.
        isEnabled = (boolean) in.readValue(null);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<PropertyOptions> getOptions() {
        return propertyOptions;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    @Override
    public String getPropertyName() {
        return propertyName;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyName);
        dest.writeString(presentationName);
        dest.writeTypedList(propertyOptions);
        dest.writeValue(isEnabled);
    }
}
