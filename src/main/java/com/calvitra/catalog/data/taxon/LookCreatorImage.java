/*
 * Pairs a numeric id with a picture url, filled by Gson. It crosses Parcels by writing the id as
 * an int and the url as a string.
 */
package com.calvitra.catalog.data.taxon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A cut-out picture of a product for placing on a look.
 */
public class LookCreatorImage implements Parcelable {
    private int id;
    private String url;

    /**
     * Reads id then url, the same order writeToParcel uses, so a new field has to go in at the
     * same place on both sides.
     */
    protected LookCreatorImage(Parcel in) {
        id = in.readInt();
        url = in.readString();
    }

    public static final Creator<LookCreatorImage> CREATOR = new Creator<LookCreatorImage>() {
        @Override
        public LookCreatorImage createFromParcel(Parcel in) {
            return new LookCreatorImage(in);
        }

        @Override
        public LookCreatorImage[] newArray(int size) {
            return new LookCreatorImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
    }
}
