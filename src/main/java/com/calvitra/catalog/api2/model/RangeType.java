/*
 * Describes one range filter: its name, its label and the list of min-max ranges taken from
 * "values". The parcel is written as filter name, then label, then ranges, and the parcel
 * constructor reads them back in that same order.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RangeType implements Parcelable, Serializable {

    public static final Creator<RangeType> CREATOR = new Creator<RangeType>() {
        @Override
        public RangeType createFromParcel(Parcel in) {
            return new RangeType(in);
        }

        @Override
        public RangeType[] newArray(int size) {
            return new RangeType[size];
        }
    };

    @SerializedName("presentation_name")
    private String presentationName;

    @SerializedName("name")
    private String filterName;

    /**
     * Starts empty so that readTypedList in the parcel constructor has a list to fill, and a JSON
     * body without "values" still yields a list instead of null.
     */
    @SerializedName("values")
    private List<Range> ranges = new ArrayList<>();

    public RangeType() {
    }

    private RangeType(Parcel in) {
        filterName = in.readString();
        presentationName = in.readString();
        in.readTypedList(ranges, Range.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getPresentationName() {
        return presentationName;
    }

    public List<Range> getRanges() {
        return ranges;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filterName);
        dest.writeString(presentationName);
        dest.writeTypedList(ranges);
    }
}
