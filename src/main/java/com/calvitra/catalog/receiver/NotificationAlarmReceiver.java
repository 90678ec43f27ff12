package com.calvitra.catalog.receiver;

import android.content.Context;
import android.content.Intent;

import com.calvitra.catalog.service.NotificationFallbackService;

import app.analytics.AppPreferences;
import android.content.BroadcastReceiver;

/**
 * Starts the notification fallback when the alarm fires and no inspiration
 * has been fetched today.
 */
public class NotificationAlarmReceiver extends BroadcastReceiver {
    private void startFallbackService(Context context) {
        NotificationFallbackService.enqueueFallback(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Enqueues the fallback at most once per alarm, and not at all once today's inspiration is
        // fetched.
        AppPreferences preferences = AppPreferences.getInstance(context);
        // skip if an inspiration has already been fetched today
        if (preferences.isNotificationInspirationFetchedToday())
            return;

        startFallbackService(context);

    }
}
