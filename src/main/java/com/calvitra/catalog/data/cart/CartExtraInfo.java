/*
 * Holds a text string and a target URL read from JSON (the target_url key) and passes them between
 * Android components as a Parcelable. Both strings are written and read back in the same order,
 * text first, so the Parcel constructor and writeToParcel must change together.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class CartExtraInfo implements Parcelable {

    @Expose
    private String text;

    @Expose
    @SerializedName("target_url")
    private String targetUrl;

    public static final Parcelable.Creator<CartExtraInfo> CREATOR = new Parcelable.Creator<CartExtraInfo>() {
        @Override
        public CartExtraInfo createFromParcel(Parcel in) {
            return new CartExtraInfo(in);
        }

        @Override
        public CartExtraInfo[] newArray(int size) {
            return new CartExtraInfo[size];
        }
    };

    protected CartExtraInfo(Parcel in) {
        text = in.readString();
        targetUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(targetUrl);
    }
}
