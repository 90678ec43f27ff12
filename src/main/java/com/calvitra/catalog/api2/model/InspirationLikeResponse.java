/*
 * Carries one status string, parcelled as its only value and exposed through
 * getInspitationLikeStatus. The protected Parcel constructor is the only one declared, and CREATOR
 * calls it to rebuild instances on the receiving side.
 */
package com.calvitra.catalog.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InspirationLikeResponse implements Parcelable {

    public static final Parcelable.Creator<InspirationLikeResponse> CREATOR = new Parcelable.Creator<InspirationLikeResponse>() {
        @Override
        public InspirationLikeResponse createFromParcel(Parcel source) {
            return new InspirationLikeResponse(source);
        }

        @Override
        public InspirationLikeResponse[] newArray(int size) {
            return new InspirationLikeResponse[size];
        }
    };
    private String status;

    protected InspirationLikeResponse(Parcel in) {
        status = in.readString();
    }

    public String getInspitationLikeStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
    }
}
