package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

/**
 * The guest access token handed out when the device registers.
 */
public class AppRegistrationResponse {
    @SerializedName("api_key") private String apiKey;

    public String getApiKey() {
        return apiKey;
    }
}
