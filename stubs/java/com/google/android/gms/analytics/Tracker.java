/*
 * Stand-in for the Google Analytics v4 Tracker: values set on it go with every later hit, and
 * send() logs the hit under the tag "GoogleAnalytics" instead of sending it.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    static final String TAG = "GoogleAnalytics";

    private final String trackingId;
    private final Map<String, String> values = new TreeMap<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void set(String key, String value) {
        values.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("screen", screenName);
    }

    public synchronized void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(values);
        all.putAll(hit);
        Log.i(TAG, trackingId + " " + all);
    }
}
