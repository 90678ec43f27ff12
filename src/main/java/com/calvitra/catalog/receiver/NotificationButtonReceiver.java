/*
 * Handles taps on push notification buttons. onReceive reads the payload and the chosen button
 * from the broadcast and picks a path by the button's action string: it cancels the notification
 * and opens the snooze picker, opens MainActivity with the payload, or starts a share of the
 * target URL. Each helper builds and starts its own intent, and only the cancel step uses the
 * payload's id.
 */
package com.calvitra.catalog.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.data.home.PushNotificationButton;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;
import com.calvitra.catalog.pushnotifications.SnoozeTimePickerActivity;

import app.analytics.AppUtils;

/**
 * Processes your {@link PushNotificationButton}'s clicks and performs the relevant action for them
 */

public class NotificationButtonReceiver extends BroadcastReceiver {

    private void cancelNotification(Context context, int notificationId) {
        // The id passed in is the payload's id, so it must equal the id the notification was
        // posted with for the cancel to remove it.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    private void openAppFromButton(Context context, PushNotificationPayload payload, PushNotificationButton selectedButton) {

        Intent activityIntent = new Intent(context, MainActivity.class);
        activityIntent.setAction("com.parse.push.intent.OPEN");

        String targetUrl = payload.getTargetUrl();
        if (!TextUtils.isEmpty(targetUrl)) {
            activityIntent.setData(Uri.parse(targetUrl));
        }
        activityIntent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD, payload);
        activityIntent.putExtra(PushNotificationConstants.SELECTED_BUTTON, selectedButton);
        // NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP with
        // SINGLE_TOP brings an existing MainActivity to the front with this intent instead of
        // stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(activityIntent);
    }

    private void shareLink(Context context, PushNotificationPayload payload) {
        String targetUrl = payload.getTargetUrl();
        // With no target URL there is nothing to share, so the tap does nothing.
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, targetUrl);
        shareIntent.setType("text/plain");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(shareIntent);
    }

    private void startSnoozePicker(Context context, PushNotificationPayload payload) {

        Intent intent = new Intent(context, SnoozeTimePickerActivity.class);
        intent.setAction(SnoozeTimePickerActivity.SNOOZE_NOTIFICATION_INTENT);
        // The picker reads the payload back under this same key, and it only acts when the action
        // above is set.
        intent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_TO_SNOOZE_PAYLOAD, payload);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppUtils.closeSystemDialogs(context);
        PushNotificationPayload notificationPayload = intent.getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD);
        PushNotificationButton selectedButton = intent.getParcelableExtra(PushNotificationConstants.SELECTED_BUTTON);
        // The payload extra is read without a null check, so every broadcast sent here must carry
        // it.
        int notificationId = notificationPayload.getId();
        // With no button extra, the notification is only dismissed.
        if (selectedButton == null) {
            cancelNotification(context, notificationId);
            return;
        }
        String clickedAction = selectedButton.getAction();

        if ("snooze".equals(clickedAction)) {
            cancelNotification(context, notificationId);
            startSnoozePicker(context, notificationPayload);
        } else if ("open_deeplink".equals(clickedAction)) {
            cancelNotification(context, notificationId);
            openAppFromButton(context, notificationPayload, selectedButton);
        } else if ("share".equals(clickedAction)) {
            // Share leaves the notification in place, unlike snooze and open. Any other action
            // string is ignored.
            shareLink(context, notificationPayload);
        }
    }
}
