package com.calvitra.catalog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;

/**
 * A simple BroadcastReceiver to watch for a boot completed intent so that it
 * can reschedule the daily notification on boot.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // Only reschedules when the fallback is enabled; otherwise nothing is scheduled after
        // boot.
        if (preferences.isNotificationFallbackEnabled())
            AppUtils.scheduleDailyNotification(context);
    }
}
