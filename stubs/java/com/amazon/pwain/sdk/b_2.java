/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's payment entry point, whose service can't be reached
 * here; the project calls it under its shortened name. A payment is never made: e() reports an
 * SDK error through the listener the app passes, and no response signature is ever valid. The
 * static state read by the SDK's own code in app/metrics stays empty.
 */
package com.amazon.pwain.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.metrics.MetricsPublisher;
import app.metrics.PaymentAction;
import app.metrics.PwainConfig;
import app.response.ProcessPaymentResponse;

import java.util.HashMap;
import java.util.Map;

import payment.PaymentCallback;

public final class b_2 {
    /** The app's payment listener. */
    public static A0.a_2 a;
    public static PwainConfig b_4;
    public static String c;
    public static PaymentAction d;
    public static final Map<String, Object> e = new HashMap<>();
    public static final Map<String, Long> f = new HashMap<>();
    public static MetricsPublisher g;
    public static String n;

    /** Signature check of a payment response: never valid, nothing is paid. */
    public static Boolean a(ProcessPaymentResponse response) {
        return Boolean.FALSE;
    }

    /**
     * Starts a payment: reports that the Amazon Pay SDK is not available, after the call returns
     * (as the SDK answers once its own screen is done, never inside the start call).
     */
    public static void e(a_2 request, Activity activity, A0.a_2 listener, PaymentCallback callback,
            Intent completionIntent) {
        a = listener;
        new Handler(Looper.getMainLooper()).post(() -> listener.b("Amazon Pay is not available"));
    }
}
