/*
 * Holds one set component as a variant id, a quantity and a SKU. Gson fills it from JSON, using
 * the "variant_id" key for the id, or the public constructor builds it directly. It crosses
 * process and Activity boundaries as a Parcelable through writeToParcel, the Parcel constructor
 * and CREATOR.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One component variant of a set, sent as a bundle part of a cart line.
 */
public class Part implements Parcelable {
    @SerializedName("variant_id")
    private int variantId;
    private int quantity;
    private String sku;

    public Part(int variantId, int quantity, String sku) {
        this.variantId = variantId;
        this.quantity = quantity;
        this.sku = sku;
    }

    /**
     * Reads variantId, quantity and sku in the same order writeToParcel writes them. Reordering
     * either side alone would silently swap quantity and variantId, since both are ints.
     */
    protected Part(Parcel in) {
        variantId = in.readInt();
        quantity = in.readInt();
        sku = in.readString();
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
        dest.writeString(sku);
    }
}
