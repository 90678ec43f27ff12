/*
 * Common envelope for server replies: a status text, a numeric code that can be set through
 * setStatusCode, and an optional error with code and message; the wishlist responses extend it.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

public class ULResponse {

    public static final String STATUS_SUCCESS = "success";

    private ULError error;
    private String status;
    private int statusCode;

    public ULError getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Compares ignoring case, so "SUCCESS" also counts; a null status throws NullPointerException.
     */
    public boolean isSuccess() {
        return status.equalsIgnoreCase(STATUS_SUCCESS);
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public static class ULError {

        @SerializedName("code")
        private int errorCode;

        @SerializedName("message")
        private String errorMessage;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

}
