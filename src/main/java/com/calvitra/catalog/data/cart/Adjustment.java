/*
 * Carries one cart adjustment (id, label, eligibility, removability and a preformatted amount
 * string) and passes it between Android components as a Parcelable, with two fields mapped to
 * snake_case JSON keys. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them: int, string, two booleans as bytes, then string.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Adjustment implements Parcelable {
    private int id;
    private String label;

    private boolean eligible;

    @SerializedName("is_removable")
    private boolean isRemovablePromotion;

    @SerializedName("display_amount")
    private String displayAmount;

    /**
     * Lets Parcel readers rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Adjustment> CREATOR
            = new Parcelable.Creator<Adjustment>() {
        @Override
        public Adjustment createFromParcel(Parcel in) {
            return new Adjustment(in);
        }

        @Override
        public Adjustment[] newArray(int size) {
            return new Adjustment[size];
        }
    };

    protected Adjustment(Parcel in) {
        id = in.readInt();
        label = in.readString();
        // Booleans travel as a single byte, and any nonzero byte reads back as true, matching the
        // 1 or 0 that writeToParcel writes.
        eligible = in.readByte() != 0;
        isRemovablePromotion = in.readByte() != 0;
        displayAmount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDisplayAmount() {
        return displayAmount;
    }

    public int getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEligible() {
        return eligible;
    }

    public boolean isRemovablePromotion() {
        return isRemovablePromotion;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(label);
        dest.writeByte((byte) (eligible ? 1 : 0));
        dest.writeByte((byte) (isRemovablePromotion ? 1 : 0));
        dest.writeString(displayAmount);
    }
}
