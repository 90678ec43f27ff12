/*
 * Describes one store that carries a product, with its display name and permalink, and builds the
 * store's absolute address. Gson fills it from JSON and it is Parcelable.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreInfo implements Parcelable {
    private String permalink;
    @SerializedName("display_name")
    private String displayName;

    /**
     * Private, so instances are built from a parcel only through CREATOR. permalink is read first,
     * as in writeToParcel.
     */
    private StoreInfo(Parcel in) {
        permalink = in.readString();
        displayName = in.readString();
    }

    /**
     * Prefixes a fixed site origin to permalink, the same way the region address is built, so
     * permalink is expected to start with a slash.
     */
    public String getStoreUrl() {
        return "https://app.shop.example" + permalink;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(permalink);
        dest.writeString(displayName);
    }

    public static final Parcelable.Creator<StoreInfo> CREATOR = new Creator<StoreInfo>() {
        @Override
        public StoreInfo createFromParcel(Parcel in) {
            return new StoreInfo(in);
        }

        @Override
        public StoreInfo[] newArray(int size) {
            return new StoreInfo[size];
        }
    };
}
