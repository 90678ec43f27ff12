package com.calvitra.catalog.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvitra.catalog.service.NotificationSnoozeService;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;

/**
 * A simple BroadcastReceiver to watch for a boot completed intent so that it
 * can reschedule the daily notification and the snoozed notifications on boot.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppPreferences preferences = AppPreferences.getInstance(context);
        // The daily notification is rescheduled only when the fallback is enabled.
        if (preferences.isNotificationFallbackEnabled())
            AppUtils.scheduleDailyNotification(context);
        // Alarms don't survive a reboot: the snoozed notifications are scheduled again.
        Intent snoozed = new Intent(context, NotificationSnoozeService.class);
        snoozed.setAction("com.calvitra.catalog.service.NotificationSnoozeService.SNOOZE_NOTIFICATION_REBOOT_INTETNT");
        context.startService(snoozed);
    }
}
