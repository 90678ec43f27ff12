/*
 * Holds an uploaded picture's id, title, image address and link target. Gson fills the last two
 * from the image_url and target_url keys. It crosses Parcels as one int followed by three strings.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One uploaded picture (banner, category tile or look background) with its title and link.
 */
public class UploadsImage implements Parcelable {
    private int id;
    private String title;
    /**
     * JSON uses snake_case keys here, so renaming these fields without keeping the annotations
     * would leave them null.
     */
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("target_url")
    private String targetUrl;

    /**
     * The read order of id, title, imageUrl and targetUrl must match writeToParcel. The three
     * strings are positional, so a swap would silently exchange urls.
     */
    protected UploadsImage(Parcel in) {
        id = in.readInt();
        title = in.readString();
        imageUrl = in.readString();
        targetUrl = in.readString();
    }

    public static final Creator<UploadsImage> CREATOR = new Creator<UploadsImage>() {
        @Override
        public UploadsImage createFromParcel(Parcel in) {
            return new UploadsImage(in);
        }

        @Override
        public UploadsImage[] newArray(int size) {
            return new UploadsImage[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(targetUrl);
    }
}
