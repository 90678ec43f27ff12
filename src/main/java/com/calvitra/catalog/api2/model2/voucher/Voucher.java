/*
 * Holds a gift voucher's name, code, total and remaining amounts, expiry, terms URL and usage
 * limit. Gson fills it from JSON using the @SerializedName keys, and it is carried between Android
 * components as a Parcel. It has no public constructor, so instances come only from Gson or from
 * CREATOR. Some getters turn raw fields into display text, such as a formatted expiry date and the
 * usage limit or a dash.
 */
package com.calvitra.catalog.api2.model2.voucher;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;

import com.calvitra.catalog.interfaces.IVoucher;

import app.analytics.AppUtils;

public class Voucher implements IVoucher {

    public static final Creator<Voucher> CREATOR = new Creator<Voucher>() {
        @Override public Voucher createFromParcel(Parcel in) {
            return new Voucher(in);
        }

        @Override public Voucher[] newArray(int size) {
            return new Voucher[size];
        }
    };

    private String name;
    private String code;
    @SerializedName("total_worth") private String totalAmount;
    @SerializedName("amount_remaining") private String balanceAmount;
    @SerializedName("expiry_date") private long expiryDate;
    @SerializedName("tnc_url") private String tncUrl;
    /**
     * Boxed Integer, so a missing JSON value stays null and is distinguishable from zero.
     */
    @SerializedName("usage_limit") private Integer usageLeft;

    /**
     * Type 0 marks a voucher row among coupon (1) and banner (2) items.
     */
    @Override public int getViewType() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getBalanceAmount() {
        return balanceAmount;
    }

    public String getExpiryDate() {
        // The stored value is multiplied by 1000 before formatting, so 86,400 is passed as
        // 86,400,000.
        return AppUtils.formatDate((expiryDate * 1000), "dd MMM, yyyy");
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public String getUsageLeft() {
        // Null gives "-" and any other value gives its decimal text, so 3 becomes "3".
        return usageLeft == null ? "-" : usageLeft.toString();
    }

    @Override public int describeContents() {
        return 0;
    }

    protected Voucher(Parcel in) {
        this.name = in.readString();
        this.code = in.readString();
        this.totalAmount = in.readString();
        this.balanceAmount = in.readString();
        this.tncUrl = in.readString();
        this.expiryDate = in.readLong();
        // readValue and writeValue keep a null usage limit across the parcel, which a primitive
        // int read could not do.
        this.usageLeft = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * tncUrl is written before expiryDate, unlike the field declaration order, and the parcel
     * constructor must keep this same order.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.code);
        dest.writeString(this.totalAmount);
        dest.writeString(this.balanceAmount);
        dest.writeString(this.tncUrl);
        dest.writeLong(this.expiryDate);
        dest.writeValue(this.usageLeft);
    }
}
