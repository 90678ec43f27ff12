/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's merchant-backend payment request (the service can't
 * be reached here), under the shortened name the project uses: where to sign the payment, with
 * which parameters and HTTP method (a_3), and the callback address.
 */
package com.amazon.pwain.sdk;

import android.net.Uri;

import java.util.Map;

public class a_2 {
    public enum a_3 {
        GET,
        POST
    }

    public a_2(Uri requestUrl, Map<String, String> parameters, Uri callbackUrl, a_3 method) {
    }
}
