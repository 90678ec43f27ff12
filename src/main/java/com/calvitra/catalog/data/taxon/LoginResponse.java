/*
 * Maps the JSON keys spree_api_key, session_cookie and user_id onto three string fields; each
 * stays null when its key is absent.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
  @SerializedName("spree_api_key") private String apiKey;
  @SerializedName("session_cookie") private String sessionCookie;
  @SerializedName("user_id") private String userId;

  public String getApiKey() {
    return apiKey;
  }

  public String getSessionCookie() {
    return sessionCookie;
  }

  public String getUserId() {
    return userId;
  }
}
