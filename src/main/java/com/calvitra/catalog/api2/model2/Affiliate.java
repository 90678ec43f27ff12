/*
 * Captures affiliate tracking parameters from an incoming link and stores them as JSON in app
 * preferences. checkForAffiliate reads the link's query, builds an Affiliate stamped with the
 * current time, saves its Gson form and then resets the session.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;

public class Affiliate {
    @SerializedName("aff_id")
    private String affId;

    @SerializedName("aff_ext")
    private String affExt;

    @SerializedName("created_at")
    private long createdAt;

    public Affiliate(String affId, String affExt) {
        this.affId = affId;
        this.affExt = affExt;
        // Stored in whole seconds: a clock reading of 1234567 ms becomes 1234.
        this.createdAt = System.currentTimeMillis() / 1000;
    }

    public static void checkForAffiliate(Context context, Uri intentData) {
        try {
            String affId = intentData.getQueryParameter("affid");
            String affExt = intentData.getQueryParameter("affext1");
            // Both parameters must be non-empty; a link carrying only one of them leaves stored
            // data and the session untouched.
            if (!TextUtils.isEmpty(affId) && !TextUtils.isEmpty(affExt)) {
                Affiliate affiliate = new Affiliate(affId, affExt);
                AppPreferences appPreferences = AppPreferences.getInstance(context);
                appPreferences.setAffiliateData(affiliate.toString());
                AppUtils.resetSession(context);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public String toString() {
        // Keys come from the SerializedName annotations, giving aff_id, aff_ext and created_at.
        return new GsonBuilder().create().toJson(this, Affiliate.class);
    }
}
