/*
 * Gson model of a user profile with name, email and mobile, each null when absent.
 */
package com.calvitra.catalog.data.search;

public class UserProfileResponse {
    private String name;
    private String email;
    private String mobile;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
