package app.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import app.analytics.PspUpiHelper;

/**
 * The checkout page's "android" bridge to UPI apps: it lists the payment apps on the device, opens
 * the one the user picks (request code 2001), and hands that app's answer back to the page.
 */
public class PaymentBridge {
    private Activity activity;
    private WebView webView;
    private Context context;

    public PaymentBridge(Activity activity, WebView webView, Context context) {
        this.activity = activity;
        this.webView = webView;
        this.context = context;
    }

    @JavascriptInterface
    public String getPspAppsList() {
        return PspUpiHelper.getPspAppsList(context).toString();
    }

    /**
     * Expects "<package name>|<upi:// uri>"; false when the app could not be opened.
     */
    @JavascriptInterface
    public boolean openPspUpiApp(String packageNameAndUri) {
        return PspUpiHelper.openPspUpiApp(activity, packageNameAndUri);
    }

    /**
     * The UPI app's result code and its "response" text go to the page's onPspUpiResult.
     */
    public void handleResult(Intent data, int resultCode) {
        String response = data == null ? null : data.getStringExtra("response");
        webView.evaluateJavascript("onPspUpiResult(" + resultCode + ", " + JSONObject.quote(response) + ")", null);
    }
}
