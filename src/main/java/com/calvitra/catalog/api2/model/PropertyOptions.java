/*
 * Holds one choice within a property filter: its name, item count, enabled state and colour hex
 * code, which Gson maps from "name", "count", "enabled" and "hexcode". It is both Parcelable and
 * Serializable and is exposed through FilterOption, where getTag reuses the option name.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import app.callbacks.FilterOption;

public class PropertyOptions implements Parcelable, Serializable, FilterOption {

    public static final Creator<PropertyOptions> CREATOR = new Creator<PropertyOptions>() {
        @Override
        public PropertyOptions createFromParcel(Parcel in) {
            return new PropertyOptions(in);
        }

        @Override
        public PropertyOptions[] newArray(int size) {
            return new PropertyOptions[size];
        }
    };

    @SerializedName("name")
    private String optionName;
    @SerializedName("count")
    private int noOfItems;
    @SerializedName("enabled")
    private boolean isEnabled;
    @SerializedName("hexcode")
    private String hexCode;

    public PropertyOptions() {
    }

    private PropertyOptions(Parcel in) {
        optionName = in.readString();
        noOfItems = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, to match writeToParcel; any
        // other number would read as false.
        isEnabled = in.readInt() == 1;
        hexCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getHexCode() {
        return hexCode;
    }

    public int getNoOfItems() {
        return noOfItems;
    }

    @Override
    public String getOptionName() {
        return optionName;
    }

    @Override
    public boolean isEnabled() {
        return isEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(optionName);
        dest.writeInt(noOfItems);
        dest.writeInt(isEnabled ? 1 : 0);
        dest.writeString(hexCode);

    }

    /**
     * The option name doubles as the tag, so two options with the same name give the same tag.
     */
    @Override
    public String getTag() {
        return optionName;
    }

    public void setHexCode(String hexCode) {
        this.hexCode = hexCode;
    }
}
