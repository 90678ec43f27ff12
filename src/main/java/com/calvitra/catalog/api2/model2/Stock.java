package com.calvitra.catalog.api2.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stock of a set. Nothing reads its contents, so none are kept; it only travels with its Set.
 */
public class Stock implements Parcelable {

    protected Stock(Parcel in) {
    }

    public static final Creator<Stock> CREATOR = new Creator<Stock>() {
        @Override
        public Stock createFromParcel(Parcel in) {
            return new Stock(in);
        }

        @Override
        public Stock[] newArray(int size) {
            return new Stock[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
