/*
 * Serves as the process-wide Application object: it installs multidex support first, then in
 * onCreate registers lifecycle callbacks, creates a high-importance push notification channel,
 * publishes itself through a static reference and sets the crash-report user ID from the Android
 * ID. Other code reaches it through getInstance, which fails until onCreate has run. It hands out
 * analytics trackers, cached one per TrackerName, or a fresh EventHub.Dispatcher.
 */
package com.calvitra.catalog;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calvitra.catalog.data.enums.TrackerName;

import java.util.HashMap;
import java.util.Map;

import analytics.EventHub;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import logging.Logger;

public class MainApplication extends Application {

    /**
     * Set only in onCreate; before that, getInstance records a non-fatal crash report and throws.
     */
    private static MainApplication instance;

    /**
     * Cache of trackers keyed by name; read and written only inside the synchronized getTracker.
     */
    private Map<TrackerName, Tracker> mTrackers = new HashMap<>();
    public static MainApplication getInstance() {
        if (instance != null) {
            return instance;
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Instance not ready. Please ensure that your application is referenced in your manifest."));
            throw new NullPointerException("Instance not ready. Please ensure that your application is referenced in your manifest.");
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so secondary dex files are available before onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Gets the {@link Tracker} for the given tracker name, creating it on first use.
     *
     * @return tracker
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            String trackerToUniqueId;
            // Any name other than BANNER_TRACKER gets the same ID string as APP_TRACKER, so two
            // such names still get separate Tracker objects for one ID.
            switch (trackerId) {
                case APP_TRACKER:
                    trackerToUniqueId = "GA_APP_TRACKING_ID";
                    break;
                case BANNER_TRACKER:
                    trackerToUniqueId = "GA_BANNER_TRACKING_ID";
                    break;
                default:
                    trackerToUniqueId = "GA_APP_TRACKING_ID";
                    break;
            }
            Tracker tracker = analytics.newTracker(trackerToUniqueId);
            mTrackers.put(trackerId, tracker);
        }
        return mTrackers.get(trackerId);
    }


    public synchronized EventHub.Dispatcher getAnalyticsHelper() {
        // Builds a new dispatcher on every call; nothing is cached.
        return new EventHub.Dispatcher(this);
    }

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        CleverTapAPI.createNotificationChannel(getApplicationContext(), "UL-Notification", "ExampleAppPush", "Default Push Notification Channel", NotificationManager.IMPORTANCE_HIGH, true);
        // Assigned after the notification channel is made, so getInstance still throws if called
        // from within the calls above.
        instance = this;
        AppPreferences mAppPreferences = AppPreferences.getInstance(getApplicationContext());
        FirebaseCrashlytics.getInstance().setUserId(AppUtils.getAndroidId(getApplicationContext()));
        // Reset GcmRegId if App is updated or newly installed.
        if (AppUtils.checkAppVersionUpdated(getApplicationContext())) {
            Logger.log("App update or new install");
            mAppPreferences.setGcmRegId("");
        }

    }
}
