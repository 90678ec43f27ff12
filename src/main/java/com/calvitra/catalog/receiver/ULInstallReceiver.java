package com.calvitra.catalog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.apsalar.sdk.ApsalarInstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;

/**
 * Install receiver that forwards the broadcast to multiple analytics tracked services (google analytics and apsalar).
 */

public class ULInstallReceiver extends BroadcastReceiver {
    /**
     * Passes the intent on to the Apsalar SDK's ApsalarInstallReceiver and the google-play-services
     * analytics library's CampaignTrackingReceiver.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        (new ApsalarInstallReceiver()).onReceive(context, intent);
        (new CampaignTrackingReceiver()).onReceive(context, intent);
    }
}
