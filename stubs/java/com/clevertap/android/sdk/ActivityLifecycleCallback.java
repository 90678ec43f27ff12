/*
 * Stand-in for CleverTap's ActivityLifecycleCallback (session tracking): it only logs that it was
 * registered.
 */
package com.clevertap.android.sdk;

import android.app.Application;
import android.util.Log;

public class ActivityLifecycleCallback {
    public static synchronized void register(Application application) {
        Log.i(CleverTapAPI.TAG, "lifecycle callback registered");
    }
}
