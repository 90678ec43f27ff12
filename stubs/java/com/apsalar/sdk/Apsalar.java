/*
 * Stand-in for the Apsalar (Singular) attribution SDK, whose service can't be reached here: it logs
 * the push token it is given under the tag "Apsalar".
 */
package com.apsalar.sdk;

import android.util.Log;

public class Apsalar {
    static final String TAG = "Apsalar";

    public static void setFCMDeviceToken(String token) {
        Log.i(TAG, "push token " + token);
    }
}
