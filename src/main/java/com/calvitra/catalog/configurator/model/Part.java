/*
 * Holds one variant id and its quantity. Gson fills it from JSON through the variant_id name, and
 * it travels between Android components as a Parcelable. The parcel constructor reads the two ints
 * in the same order that writeToParcel writes them.
 */
package com.calvitra.catalog.configurator.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Part implements Parcelable {
    @SerializedName("variant_id")
    private int variantId;
    private int quantity;

    /**
     * Reads variantId before quantity, matching writeToParcel. Swapping the order on either side
     * would silently exchange the two values.
     */
    protected Part(Parcel in) {
        variantId = in.readInt();
        quantity = in.readInt();
    }

    public static final Creator<Part> CREATOR = new Creator<Part>() {
        @Override
        public Part createFromParcel(Parcel in) {
            return new Part(in);
        }

        @Override
        public Part[] newArray(int size) {
            return new Part[size];
        }
    };

    public int getVariantId() {
        return variantId;
    }

    public int getQuantity() {
        return quantity;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(variantId);
        dest.writeInt(quantity);
    }
}
