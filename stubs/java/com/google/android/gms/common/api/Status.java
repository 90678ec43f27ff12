/*
 * Stand-in for Google Play services' Status (the services can't be reached here): 0 is success,
 * 12501 a cancelled sign-in.
 */
package com.google.android.gms.common.api;

public final class Status {
    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
