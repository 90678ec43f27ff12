/*
 * Holds one coupon: its code, title, description, terms URL, timestamp and expiry. Values come
 * either from the public constructor or from JSON through Gson, which uses the @SerializedName
 * keys. Coupons are shown in the shared IVoucher list as view type 1 and travel between Android
 * components as a Parcel. The parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them.
 */
package com.calvitra.catalog.api2.model2.voucher;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;

import com.calvitra.catalog.interfaces.IVoucher;

import app.analytics.AppUtils;

public class Coupon implements IVoucher {

    /**
     * Android uses this to rebuild a Coupon from a Parcel, and each call delegates to the
     * protected parcel constructor.
     */
    public static final Creator<Coupon> CREATOR = new Creator<Coupon>() {
        @Override
        public Coupon createFromParcel(Parcel source) {
            return new Coupon(source);
        }

        @Override
        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };

    private String code;
    private String title;
    private String description;
    /**
     * Passed to AppUtils.formatDate unchanged, while Voucher multiplies its expiry by 1000 first,
     * so the two classes scale this field differently.
     */
    @SerializedName("expiry_date") private long expiryDate;
    @SerializedName("tnc_url") private String tncUrl;
    private long timestamp;

    public Coupon(String code, String title, String description, String tncUrl, long timestamp, long expiryDate) {
        this.code = code;
        this.title = title;
        this.description = description;
        this.tncUrl = tncUrl;
        this.timestamp = timestamp;
        this.expiryDate = expiryDate;
    }

    /**
     * Type 1 separates coupons from vouchers (0) and the login banner item (2) in the same
     * IVoucher list.
     */
    @Override public int getViewType() {
        return 1;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getTncUrl() {
        return tncUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Uses the pattern day, short month name, comma, four-digit year.
     */
    public String getFormattedExpiryDate() {
        return AppUtils.formatDate(expiryDate, "dd MMM, yyyy");
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Reads four strings, then timestamp, then expiryDate, mirroring writeToParcel; swapping two
     * reads of the same type would silently swap their values.
     */
    protected Coupon(Parcel in) {
        this.code = in.readString();
        this.title = in.readString();
        this.description = in.readString();
        this.tncUrl = in.readString();
        this.timestamp = in.readLong();
        this.expiryDate = in.readLong();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.tncUrl);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.expiryDate);
    }
}
