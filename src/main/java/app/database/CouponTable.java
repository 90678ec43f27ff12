/*
 * Maps a Coupon into ContentValues keyed by the coupon table's column names, and lists those same
 * columns in COLUMNS for queries.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.api2.model2.voucher.Coupon;

public abstract class CouponTable {

    public static final String[] COLUMNS = new String[]{ "code",
            "title",
            "description",
            "tnc_url",
            "timestamp",
            "expiry_date"};

    /**
     * Copies all six fields. code is the table's primary key, so inserting a second coupon with
     * the same code conflicts.
     */
    public static ContentValues toContentValues(Coupon coupon){
        ContentValues values = new ContentValues();
        values.put("code", coupon.getCode());
        values.put("title", coupon.getTitle());
        values.put("description", coupon.getDescription());
        values.put("tnc_url", coupon.getTncUrl());
        values.put("timestamp", coupon.getTimestamp());
        values.put("expiry_date", coupon.getExpiryDate());
        return values;
    }
}
