/*
 * Gson model of a nested response where data holds location, and location holds postal_code and
 * city. Any level is null when its key is missing, so getData() and getLocation() must each be
 * checked before use.
 */
package com.calvitra.catalog.data.home;

import com.google.gson.annotations.SerializedName;

/**
 * The location the server places this device in, from "data.location".
 */
public class UserLocationResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        @SerializedName("postal_code") private String postalCode;
        private String city;

        public String getPostalCode() {
            return postalCode;
        }

        public String getCity() {
            return city;
        }
    }
}
