/*
 * Drives the app's broadcast receivers under Robolectric with boot completion, the daily alarm, a
 * connectivity change and an install referrer, then checks the alarms, notifications, synced likes
 * and log lines that follow. Each test follows the same order: send the broadcast, idle the main
 * looper so the receivers run, start by hand any service they asked for, then poll with waitFor
 * until background work shows up. State carries between steps through app singletons such as
 * CatalogStore, AppPreferences and AppCache, and through Robolectric's shadows of the alarm and
 * notification managers.
 */
package com.calvitra.catalog.receiver;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.data.taxon.LoginResponse;
import com.calvitra.catalog.service.LikeSyncService;
import com.calvitra.catalog.service.NotificationSnoozeService;
import com.calvitra.catalog.service.ShadowJobIntentService;

import java.util.List;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.database.CatalogStore;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Work the system hands the app's receivers: boot, the daily alarm, connectivity, install referrer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobIntentService.class)
public class ReceiverJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The returned server address is dropped here because no assertion in this class builds on
        // it.
        StandIn.start();
    }

    @Test
    public void bootReArmsSnoozedAndDailyAlarmsAndTheDailyOneShowsTheServersInspiration() throws Exception {
        // A stored notification due one hour ahead (3600_000 ms) gives the boot path something to
        // re-arm besides the daily alarm.
        CatalogStore.getInstance(app).insertPushNotification(new PushNotificationPayload(7, "Sofa week", "20% off", null, null,
                System.currentTimeMillis() + 3600_000L));
        // Turns on notification_fallback_enabled in app_prefs before the boot broadcast, so the
        // test can expect a daily alarm next to the re-armed one.
        app.getSharedPreferences("app_prefs", 0).edit().putBoolean("notification_fallback_enabled", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast; without it no receiver runs and no
        // service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records startService calls without running them, so
        // NotificationSnoozeService is built from the recorded intent and its start command is run
        // here.
        Robolectric.buildService(NotificationSnoozeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Two alarms are expected: one for the stored notification and one repeating daily alarm.
        waitFor(() -> alarms.getScheduledAlarms().size() == 2);
        // The daily alarm is told apart from the other by its INTERVAL_DAY repeat interval.
        ShadowAlarmManager.ScheduledAlarm daily = alarms.getScheduledAlarms().stream()
                .filter(alarm -> alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY).findFirst().get();

        // Sending the alarm's PendingIntent stands for the alarm going off.
        daily.operation.send();
        Supplier<List<Notification>> shown = () -> shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        waitFor(() -> shown.get().size() == 1);
        // The expected title is not the stored "Sofa week" payload, so the daily notification must
        // come from the server's inspiration.
        assertEquals("New lamps are in", shown.get().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void connectivityChangeSendsPendingLikesToTheServer() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        // The failure callback is empty, so a failed login shows only as isLoggedIn never turning
        // true in the wait below.
        CalviTraApi.getInstance(app).loginWithEmail("demo@example.com", "secret123", null, new Callback<LoginResponse>() {
            @Override
            public void success(LoginResponse login, Response response) {
                prefs.saveLoggedInCredentials(login.getApiKey(), login.getSessionCookie());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        waitFor(prefs::isLoggedIn);
        AppCache cache = AppCache.getInstance(app);
        // Queues a like for inspiration 207 that has not yet reached the server.
        cache.addPendingInspiration(207);
        // EXTRA_NO_CONNECTIVITY set to false marks the network as back up.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        // The wait also requires ShadowJobIntentService to be idle, so the upload job has finished
        // before the cache is cleared.
        waitFor(() -> cache.getPendingInspiration().isEmpty() && ShadowJobIntentService.idle());

        // The user's likes as the server now holds them.
        cache.clearInspiration();
        // With the cache cleared first, 207 can only come back from the server's list, which shows
        // the earlier upload reached it.
        LikeSyncService.enqueueMyLikesSync(app);
        // Synced ids are kept as strings, so the check looks for "207" as text.
        waitFor(() -> cache.getSyncedInspiration().contains("207"));
    }

    @Test
    public void installReferrerReachesApsalarAndAnalytics() {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=mail"));
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two log tags must hold the exact referrer message.
        for (String tag : new String[] {"Apsalar", "GoogleAnalytics"}) {
            assertTrue(ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals("install referrer utm_source=mail")));
        }
    }
}
