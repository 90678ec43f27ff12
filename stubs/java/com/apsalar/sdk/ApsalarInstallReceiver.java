/*
 * Stand-in for the Apsalar (Singular) install-referrer receiver: it logs the referrer it is given.
 */
package com.apsalar.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ApsalarInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(Apsalar.TAG, "install referrer " + intent.getStringExtra("referrer"));
    }
}
