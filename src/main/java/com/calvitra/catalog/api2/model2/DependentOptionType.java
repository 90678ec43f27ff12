/*
 * Names another option type and the value names it may take; OptionTypeResponse uses it to narrow
 * that type's choices once the owning option value is selected. Instances are read from JSON and
 * passed between Android components as a Parcel.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DependentOptionType implements Parcelable {

    @SerializedName("option_type")
    private String optionType;

    @SerializedName("option_values")
    private List<String> optionValues;

    /**
     * Reads in the same order writeToParcel writes, type first and then the value list; changing
     * one side alone corrupts unparcelling.
     */
    protected DependentOptionType(Parcel in) {
        optionType = in.readString();
        optionValues = in.createStringArrayList();
    }

    public static final Creator<DependentOptionType> CREATOR = new Creator<DependentOptionType>() {
        @Override
        public DependentOptionType createFromParcel(Parcel in) {
            return new DependentOptionType(in);
        }

        @Override
        public DependentOptionType[] newArray(int size) {
            return new DependentOptionType[size];
        }
    };

    public String getOptionType() {
        return optionType;
    }

    public List<String> getOptionValues() {
        return optionValues;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(optionType);
        dest.writeStringList(optionValues);
    }
}
