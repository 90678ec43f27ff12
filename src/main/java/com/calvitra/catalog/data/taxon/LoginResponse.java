package com.calvitra.catalog.data.taxon;

import Z2.c_2;

/**
 * Holds the same three fields as CreateAccountResponse.
 */
public class LoginResponse {
  @c_2("spree_api_key") private String apiKey;
  @c_2("session_cookie") private String sessionCookie;
  @c_2("user_id") private String userId;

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
