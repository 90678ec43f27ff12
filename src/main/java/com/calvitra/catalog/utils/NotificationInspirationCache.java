/*
 * Keeps a short list of notification inspirations as one JSON array string in AppPreferences. Each
 * public method reads the whole list back through getInspirations, and addInspiration writes the
 * changed list through saveInspirations, so no list is held in memory between calls.
 * addInspiration keeps the list at three entries by dropping the oldest, and containsInspiration
 * scans the stored list for an entry that matches both URLs.
 */
package com.calvitra.catalog.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.calvitra.catalog.pushnotifications.NotificationInspiration;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppPreferences;

public class NotificationInspirationCache {

    /**
     * True only when a single cached entry matches both the image URL and the target URL. An empty
     * cache, or a notification without an image, gives false.
     */
    public static boolean containsInspiration(final Context context, final String imageUrl, final String targetUrl) {
        List<NotificationInspiration> cachedInspirations = getInspirations(context);

        if (cachedInspirations != null && cachedInspirations.size() > 0) {
            for (NotificationInspiration cachedInspiration : cachedInspirations) {
                // imageUrl is compared with equals, but targetUrl with TextUtils.equals, so a null
                // target URL matches a cached entry whose target URL is also null.
                if (imageUrl != null && imageUrl.equals(cachedInspiration.getImageUrl()) && TextUtils.equals(targetUrl, cachedInspiration.getTargetUrl())) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    public static List<NotificationInspiration> getInspirations(final Context context) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);

        String jsonInspirations = appPreferences.getCachedNotificationInspiration();

        List<NotificationInspiration> notificationInspirations;

        // If nothing is stored yet, or the stored string is empty, the result is an empty list
        // rather than null.
        if (jsonInspirations == null || jsonInspirations.isEmpty()) {
            notificationInspirations = new ArrayList<>();
        } else {
            // Malformed JSON is not caught here, so Gson's parse exception reaches the caller.
            NotificationInspiration[] notificationInspirationsInstance =
                    new Gson().fromJson(jsonInspirations, NotificationInspiration[].class);

            // Gson returns null for the JSON literal null, so that case also gives an empty list.
            if (notificationInspirationsInstance == null || notificationInspirationsInstance.length == 0) {
                return new ArrayList<NotificationInspiration>();
            }

            // The array is copied into an ArrayList so that callers such as addInspiration can add
            // and remove entries.
            notificationInspirations = new ArrayList<NotificationInspiration>(notificationInspirationsInstance.length);

            for (NotificationInspiration element : notificationInspirationsInstance) {
                notificationInspirations.add(element);
            }
        }

        return notificationInspirations;
    }

    private static void saveInspirations(final Context context, final List<NotificationInspiration> inspirations) {
        String jsonInspirations = new Gson().toJson(inspirations);

        // Each save replaces the whole stored string.
        AppPreferences.getInstance(context).setCachedNotificationInspiration(jsonInspirations);
    }

    public static void addInspiration(final Context context, NotificationInspiration inspiration) {
        List<NotificationInspiration> cachedInspirations = getInspirations(context);

        if (cachedInspirations == null) {
            cachedInspirations = new ArrayList<>();
        }

        // At exactly three entries, the oldest at index 0 is dropped before appending, so the
        // newest entry sits at the end; for example, [a, b, c] plus d becomes [b, c, d].
        if (cachedInspirations.size() == 3) {
            cachedInspirations.remove(0);
            cachedInspirations.add(inspiration);
        } else {
            cachedInspirations.add(inspiration);
        }

        saveInspirations(context, cachedInspirations);
    }
}
