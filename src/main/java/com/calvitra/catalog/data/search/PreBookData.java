/*
 * Carries the two pre-booking tags, time left and stock left, as display strings read from their
 * JSON keys, and moves them through a Parcel.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class PreBookData implements Parcelable {
    @SerializedName("time_left_tag")
    private String timeLeft;
    @SerializedName("stock_left_tag")
    private String stockLeft;

    /**
     * Reads timeLeft before stockLeft, the same order writeToParcel uses; swapping one side would
     * exchange the two strings.
     */
    protected PreBookData(Parcel in) {
        timeLeft = in.readString();
        stockLeft = in.readString();
    }

    public static final Creator<PreBookData> CREATOR = new Creator<PreBookData>() {
        @Override
        public PreBookData createFromParcel(Parcel in) {
            return new PreBookData(in);
        }

        @Override
        public PreBookData[] newArray(int size) {
            return new PreBookData[size];
        }
    };

    public String getStockLeft() {
        return stockLeft;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(timeLeft);
        dest.writeString(stockLeft);
    }
}
