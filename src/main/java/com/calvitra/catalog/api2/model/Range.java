/*
 * Holds an immutable min-max pair that Gson reads from "min" and "max" and that is parceled as two
 * ints, min first. Value equality lets ranges be compared and used as set or map keys.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Range implements Parcelable, Serializable {

    public static final Creator<Range> CREATOR = new Creator<Range>() {
        @Override
        public Range createFromParcel(Parcel in) {
            return new Range(in);
        }

        @Override
        public Range[] newArray(int size) {
            return new Range[size];
        }
    };

    @SerializedName("min")
    private final int minValue;

    @SerializedName("max")
    private final int maxValue;

    public Range(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    private Range(Parcel in) {
        minValue = in.readInt();
        maxValue = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        // A null or a non-Range argument fails instanceof, so equals returns false for it; two
        // ranges are equal only when both bounds match.
        if (!(obj instanceof Range))
            return false;

        Range range = (Range) obj;
        if (this.minValue == range.minValue &&
            this.maxValue == range.maxValue) {
            return true;    
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because it uses only the two bounds. For example, min 100 and max 500
        // give 31 * 100 + 500 = 3600.
        return 31 * minValue + maxValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public int getMinValue() {
        return minValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(minValue);
        dest.writeInt(maxValue);
    }
}
