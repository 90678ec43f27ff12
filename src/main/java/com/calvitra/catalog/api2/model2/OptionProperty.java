/*
 * Name, value and display text of one property attached to an option value, plus a count the
 * caller fills in through setCount. It is carried between components via Parcel and shown in lists
 * of IOption items alongside OptionValue.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.interfaces.IOption;

public class OptionProperty implements IOption {

    @SerializedName("property_value_presentation")
    private String propertyValuePresentation;

    @SerializedName("property_name")
    private String propertyName;

    @SerializedName("property_value")
    private String propertyValue;

    /**
     * No JSON key is renamed here, so Gson would only fill it from a key literally named count;
     * otherwise it stays 0 until setCount.
     */
    private int count;

    public OptionProperty(String propertyName, String propertyValue, String propertyValuePresentation) {
        this.propertyName = propertyName;
        this.propertyValue = propertyValue;
        this.propertyValuePresentation = propertyValuePresentation;
    }

    /**
     * Field order here must match writeToParcel exactly: name, value, presentation, then count.
     */
    protected OptionProperty(Parcel in) {
        propertyName = in.readString();
        propertyValue = in.readString();
        propertyValuePresentation = in.readString();
        count = in.readInt();
    }

    public static final Creator<OptionProperty> CREATOR = new Creator<OptionProperty>() {
        @Override
        public OptionProperty createFromParcel(Parcel in) {
            return new OptionProperty(in);
        }

        @Override
        public OptionProperty[] newArray(int size) {
            return new OptionProperty[size];
        }
    };

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyValue() {
        return propertyValue;
    }

    public String getPropertyValuePresentation() {
        return propertyValuePresentation;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(propertyName);
        dest.writeString(propertyValue);
        dest.writeString(propertyValuePresentation);
        dest.writeInt(count);
    }

    /**
     * Returns 1 where OptionValue returns 0, so a list mixing both kinds can choose a row layout
     * per item.
     */
    @Override
    public int getOptionViewType() {
        return 1;
    }
}
