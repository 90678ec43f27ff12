package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

/**
 * A refused coupon comes back in the error envelope, so the error message is read from there.
 */
public class ApplyCouponResponse extends ULResponse {
    private boolean successful;
    @SerializedName("success") private String successMessage;

    public boolean isSuccessful() {
        return successful;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    public String getErrorMessage() {
        return getError() == null ? null : getError().getErrorMessage();
    }
}
