/*
 * Holds one name that Gson fills and that is copied across Parcels as a single string. It is also
 * Serializable, so a holder serialized the Java way carries it too.
 */
package com.calvitra.catalog.data.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One level of a listing's category path. Serializable like the SeoMetaInfo that holds it.
 */
public class BreadCrumbInfo implements Parcelable, Serializable {
    private String name;

    /**
     * Reads back the one string that writeToParcel writes; a null name stays null.
     */
    protected BreadCrumbInfo(Parcel in) {
        name = in.readString();
    }

    public static final Creator<BreadCrumbInfo> CREATOR = new Creator<BreadCrumbInfo>() {
        @Override
        public BreadCrumbInfo createFromParcel(Parcel in) {
            return new BreadCrumbInfo(in);
        }

        @Override
        public BreadCrumbInfo[] newArray(int size) {
            return new BreadCrumbInfo[size];
        }
    };

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }
}
