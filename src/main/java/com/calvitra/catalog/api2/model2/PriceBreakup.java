/*
 * Price of an item both as numbers for comparison and as server-formatted strings for display,
 * covering the regular and the discounted amount. It can be passed between components as a Parcel.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceBreakup implements Parcelable {
    private double price;

    @SerializedName("discounted_price")
    private double discountedPrice;

    @SerializedName("display_price")
    private String displayPrice;

    /**
     * Display strings come pre-formatted from the response; nothing here derives them from the
     * numbers.
     */
    @SerializedName("display_discounted_price")
    private String displayDiscountedPrice;

    /**
     * Reads the two doubles and then the two strings in the order writeToParcel writes them;
     * reordering either side alone shifts every field.
     */
    protected PriceBreakup(Parcel in) {
        price = in.readDouble();
        discountedPrice = in.readDouble();
        displayPrice = in.readString();
        displayDiscountedPrice = in.readString();
    }

    public static final Creator<PriceBreakup> CREATOR = new Creator<PriceBreakup>() {
        @Override
        public PriceBreakup createFromParcel(Parcel in) {
            return new PriceBreakup(in);
        }

        @Override
        public PriceBreakup[] newArray(int size) {
            return new PriceBreakup[size];
        }
    };

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getDisplayDiscountedPrice() {
        return displayDiscountedPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(price);
        dest.writeDouble(discountedPrice);
        dest.writeString(displayPrice);
        dest.writeString(displayDiscountedPrice);
    }
}
