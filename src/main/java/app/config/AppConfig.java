package app.config;

import android.content.Context;

import app.analytics.AppPreferences;

/**
 * Web addresses of the backend. Every one is built on the server URL setting ("server_url" in
 * app_prefs), the same base the API client uses.
 */
public abstract class AppConfig {

    public static String getBaseUrl(Context context) {
        return AppPreferences.getInstance(context).getServerUrl();
    }

    public static String getCartUrl(Context context) {
        return getBaseUrl(context) + "/cart";
    }

    /**
     * Filled with the order number, then the access token.
     */
    public static String getCheckoutUrlFormat(Context context) {
        return getBaseUrl(context) + "/checkout?order_number=%s&token=%s";
    }

    public static String getEmiInfoUrl(Context context) {
        return getBaseUrl(context) + "/emi-options";
    }

    public static String getPaymentRequestUrl(Context context) {
        return getBaseUrl(context) + "/api/payments/amazon_pay/sign";
    }

    public static String getPaymentCallbackUrl(Context context) {
        return getBaseUrl(context) + "/api/payments/amazon_pay/callback";
    }
}
