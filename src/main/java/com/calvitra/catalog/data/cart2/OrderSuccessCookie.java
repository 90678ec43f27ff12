/*
 * Builds a cookie value from an email and an order number: Gson serializes both fields to JSON,
 * and the result is URL-encoded as UTF-8.
 */
package com.calvitra.catalog.data.cart2;

import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class OrderSuccessCookie {

    private String email;
    private String number;

    public OrderSuccessCookie(String email, String number) {

        this.email = email;
        this.number = number;
    }

    @Override
    public String toString() {

        String jsonString = new GsonBuilder().create().toJson(this);
        try {
            // For example, {"email":"x","number":"7"} becomes
            // %7B%22email%22%3A%22x%22%2C%22number%22%3A%227%22%7D.
            return URLEncoder.encode(jsonString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
