/*
 * Holds an email and an optional phone and checks them in a fixed order: validate() returns
 * INVALID_EMAIL when the email is null, empty or rejected by AppUtils.isValidEmail, then
 * INVALID_PHONE when a non-empty phone is not exactly ten characters long, else VALID.
 */
package com.calvitra.catalog.data;

import android.text.TextUtils;

import app.analytics.AppUtils;

public class UserCredentials {

    public static final int VALID = 0;
    public static final int INVALID_EMAIL = 1;
    public static final int INVALID_PHONE = 2;

    private String email;
    private String phone;

    public UserCredentials(String email) {
        this.email = email;
        this.phone = null;
    }

    public UserCredentials(String email, String phone) {
        this.email = email;
        this.phone = phone;
    }

    private boolean validateEmail() {
        return !(TextUtils.isEmpty(email) || !AppUtils.isValidEmail(email));
    }

    private boolean validatePhone() {

        if (TextUtils.isEmpty(phone)) {
            // Phone is always optional. Return true.
            return true;
        } else return phone.length() == 10;
    }

    public String getEmail() {
        return email;
    }


    public String getPhone() {
        return phone;
    }

    /**
     * The email is checked first, so input that fails both checks reports INVALID_EMAIL and the
     * phone is never looked at.
     */
    public int validate() {
        if (!validateEmail()) {
            return INVALID_EMAIL;
        }

        if (!validatePhone()) {
            return INVALID_PHONE;
        }

        return VALID;
    }
}
