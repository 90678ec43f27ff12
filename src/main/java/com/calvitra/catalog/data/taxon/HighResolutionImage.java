/*
 * Pairs a zoom level, read from "zoom_level" as a double, with an image URL, and carries both
 * through Parcels. Image keeps a list of these and returns the URL of the entry with the highest
 * zoom level.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class HighResolutionImage implements Parcelable {
    @SerializedName("zoom_level") private double zoomLevel;
    private String url;

    protected HighResolutionImage(Parcel in) {
        // Reads the double before the string, matching writeToParcel.
        zoomLevel = in.readDouble();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(zoomLevel);
        dest.writeString(url);
    }

    public static final Creator<HighResolutionImage> CREATOR = new Creator<HighResolutionImage>() {
        @Override
        public HighResolutionImage createFromParcel(Parcel in) {
            return new HighResolutionImage(in);
        }

        @Override
        public HighResolutionImage[] newArray(int size) {
            return new HighResolutionImage[size];
        }
    };

    public double getZoomLevel() {
        return zoomLevel;
    }

    public String getUrl() {
        return url;
    }
}
