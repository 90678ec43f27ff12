/*
 * Wraps one url string that Gson fills from JSON. It crosses Parcels as a single writeString and
 * readString pair.
 */
package com.calvitra.catalog.api2.model2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A product video; url is its YouTube address.
 */
public class Video implements Parcelable {

    private String url;

    /**
     * A null url is written and read back as null, so getUrl can return null.
     */
    protected Video(Parcel in) {
        url = in.readString();
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
