/*
 * Holds one sort choice as a key string, a value string and an image resource id, and carries it
 * through Android Parcels. writeToParcel writes the three fields in a fixed order, and the Parcel
 * constructor reads them back in that same order through readFromParcel. CREATOR is the hook
 * Android calls to rebuild instances and arrays, so the write order and the read order must always
 * change together.
 */
package com.calvitra.catalog.data.search;

import android.os.Parcel;
import android.os.Parcelable;

public class SortOption implements Parcelable {
    private String key;
    private String value;
    private int imageResource;

    public SortOption(String key, String value, int imageResource) {
        this.key = key;
        this.value = value;
        this.imageResource = imageResource;
    }

    public SortOption(Parcel in) {
        readFromParcel(in);
    }

    public String getSortKey() {
        return key;
    }

    public String getSortValue() {
        return value;
    }

    public int getImageResourceValue() {
        return imageResource;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(imageResource);
    }

    /**
     * Reads key, value, then imageResource, mirroring writeToParcel; swapping the two string reads
     * would silently exchange key and value.
     */
    private void readFromParcel(Parcel in) {
        key = in.readString();
        value = in.readString();
        imageResource = in.readInt();
    }

    public static final Creator<SortOption> CREATOR = new Creator<SortOption>() {
        @Override
        public SortOption createFromParcel(Parcel in) {
            return new SortOption(in);
        }

        @Override
        public SortOption[] newArray(int size) {
            return new SortOption[size];
        }
    };

}
