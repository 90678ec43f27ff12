/*
 * Stand-in for the CleverTap SDK, whose service can't be reached here: events, charged events,
 * profile updates and push calls are logged under the tag "CleverTap". A push whose data holds the key
 * "wzrk_pn" (the marker CleverTap's own pushes carry) counts as CleverTap's.
 */
package com.clevertap.android.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Every tracking, profile and push-token call here only writes a log line under the tag CleverTap,
 * where the real SDK queues the data for its servers; createNotification also only logs and shows
 * nothing, unlike the real one, which builds and posts the notification.
 */
public class CleverTapAPI {
    static final String TAG = "CleverTap";
    private static CleverTapAPI instance;

    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (instance == null) {
            instance = new CleverTapAPI();
        }
        return instance;
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        Log.i(TAG, "event " + eventName + " " + eventActions);
    }

    public void pushChargedEvent(HashMap<String, Object> chargeDetails,
                                 ArrayList<HashMap<String, Object>> items) {
        Log.i(TAG, "charged " + chargeDetails + " items " + items);
    }

    public void onUserLogin(Map<String, Object> profile) {
        Log.i(TAG, "login " + profile);
    }

    public void pushProfile(Map<String, Object> profile) {
        Log.i(TAG, "profile " + profile);
    }

    public void pushFcmRegistrationId(String token, boolean register) {
        Log.i(TAG, "push token " + token + " register " + register);
    }

    public static void createNotificationChannel(Context context, String channelId,
            CharSequence channelName, String channelDescription, int importance, boolean showBadge) {
        Log.i(TAG, "notification channel " + channelId + " " + channelName);
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);
        channel.setShowBadge(showBadge);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        return new NotificationInfo(extras != null && extras.containsKey("wzrk_pn"));
    }

    public static void createNotification(Context context, Bundle extras) {
        Log.i(TAG, "notification " + extras);
    }
}
