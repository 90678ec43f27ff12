/*
 * Holds a price and a discounted price both as numbers and as display strings, plus an emiFrom
 * string, with the JSON keys mapped through Gson's SerializedName. These values are parcelled in
 * the order price, discounted price, display price, display discounted price, emiFrom, and the
 * Parcel constructor reads them in the same order. getDiscountPercentage derives the whole-number
 * share of the full price that the discount removes.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class PriceBreakup implements Parcelable {

    private double price;
    @SerializedName("discounted_price")
    private double discountedPrice;
    @SerializedName("display_price")
    private String displayPrice;
    @SerializedName("display_discounted_price")
    private String displayDiscountedPrice;
    @SerializedName("emi_from")
    private String emiFrom;

    protected PriceBreakup(Parcel in) {
        price = in.readDouble();
        discountedPrice = in.readDouble();
        displayPrice = in.readString();
        displayDiscountedPrice = in.readString();
        emiFrom = in.readString();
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

    /**
     * Computes (price − discountedPrice) × 100 / price and rounds it to the nearest whole number.
     * Price 2000 with a discounted price of 1500 gives 25, and 999 with 799 gives 20.02, which
     * rounds to 20. A zero price with a zero discounted price divides 0 by 0, which gives NaN, and
     * Math.round turns NaN into 0.
     */
    public int getDiscountPercentage() {
        return (int) Math.round((price - discountedPrice) * 100 / price);
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getDisplayDiscountedPrice() {
        return displayDiscountedPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getEmiFrom() {
        return emiFrom;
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
        dest.writeString(emiFrom);
    }
}
