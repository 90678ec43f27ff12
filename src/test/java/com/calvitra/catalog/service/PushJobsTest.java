/*
 * Feeds FCM pushes straight into ULGcmListenerService and checks the notifications that result: a
 * banner with its picture and deep link, a personal coupon, a CleverTap-routed push, a carousel
 * paged by intents, buttons that share, open or snooze. Pushes are built by deliver from key/value
 * pairs, and message builds the JSON body against the server address from StandIn.start().
 * Services that the app only starts, such as NotificationCarouselService,
 * NotificationSnoozeService and SnoozedNotificationDisplayService, are taken from Robolectric's
 * recorded started service or alarm intent and run by hand, because Robolectric does not run them
 * itself. Each check first waits with waitFor for the notification count or for
 * ShadowJobIntentService to go idle.
 */
package com.calvitra.catalog.service;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;
import com.calvitra.catalog.pushnotifications.SnoozeTimePickerActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import app.database.CatalogStore;

/** Pushes delivered to the app's FCM service, the notifications they show and their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobIntentService.class)
public class PushJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server address from StandIn.start(); the image, deep link and carousel URLs are built on it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /** Hands the app's FCM service a push with this data, as Firebase Messaging does. */
    private static void deliver(String... data) {
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments are read as key/value pairs; an odd count makes the last key read past the
        // array and throw.
        for (int i = 0; i < data.length; i += 2) {
            push.putExtra(data[i], data[i + 1]);
        }
        // The service is created and its start command runs synchronously; any work it hands off
        // is awaited by the caller.
        Robolectric.buildService(ULGcmListenerService.class, push).create().startCommand(0, 1);
    }

    private String message(String title, String text, String image) {
        // Title and text are spliced in without escaping, so they must not contain quotes; a null
        // image concatenates as the JSON literal null, so the notification has no picture.
        return "{\"content_title\":\"" + title + "\",\"content_text\":\"" + text + "\",\"image_url\":"
                + (image == null ? null : "\"" + server + "/images/" + image + ".png\"")
                + ",\"deep_link_url\":\"" + server + "/products/search?keywords=sofa\"}";
    }

    private List<Notification> notifications() {
        // All notifications the shadow holds, read fresh on each call so waits see new posts.
        return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static String title(Notification notification) {
        // Throws NullPointerException if the notification has no title extra.
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void appMessageShowsBannerOnceAndItsTapOpensMainActivity() throws Exception {
        String message = message("Sofa week", "20% off every sofa", "sofa-week");
        // Each delivery gets its own bsft_message_uuid, so the later drop comes from the repeated
        // picture and link, not from a repeated id.
        deliver("message", message, "bsft_message_uuid", "m-1");
        waitFor(() -> notifications().size() == 1 && ShadowJobIntentService.idle());
        Notification banner = notifications().get(0);
        assertEquals("Sofa week", title(banner));
        assertNotNull(banner.extras.get(Notification.EXTRA_PICTURE));
        // The saved intent behind contentIntent is what a tap would start.
        Intent tap = shadowOf(banner.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(server + "/products/search?keywords=sofa", tap.getDataString());
        // The tap intent carries the parsed payload, so the opened screen gets the message text.
        PushNotificationPayload payload = tap.getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD);
        assertEquals("20% off every sofa", payload.getMessage());

        // The same picture and link again: the notification cache drops it.
        deliver("message", message, "bsft_message_uuid", "m-2");
        // No new notification is expected, so the test waits only for job work to finish before
        // counting.
        waitFor(ShadowJobIntentService::idle);
        assertEquals(1, notifications().size());
    }

    @Test
    public void personalMessageStoresItsCouponAndShowsBigText() throws Exception {
        // The expiry is in seconds, one day (86400) from now.
        long expiry = System.currentTimeMillis() / 1000 + 86400;
        deliver("message", message("A coupon for you", "Use SOFA20 this week", null), "type", "personal",
                "coupon", "{\"code\":\"SOFA20\",\"title\":\"20% off\",\"expiry_date\":" + expiry + "}");
        waitFor(() -> notifications().size() == 1);
        // Personal messages show the text in big-text style.
        assertEquals("Use SOFA20 this week", notifications().get(0).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The coupon JSON is stored in CatalogStore, so its code can be read back.
        assertEquals("SOFA20", CatalogStore.getInstance(app).getCoupons().get(0).getCode());
    }

    @Test
    public void cleverTapMessageGoesToCleverTap() {
        // The wzrk_pn marker routes the push to CleverTap; no app notification is posted.
        deliver("wzrk_pn", "true", "nm", "From CleverTap");
        assertTrue(ShadowLog.getLogsForTag("CleverTap").stream().anyMatch(l -> l.msg.startsWith("notification")));
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void carouselMessageShowsItsPicturesOneByOne() throws Exception {
        // Template with three placeholders for title, message and image name; both items share one
        // target URL.
        String item = "{\"title\":\"%s\",\"message\":\"%s\",\"image_url\":\"" + server + "/images/%s.png\",\"target_url\":\""
                + server + "/furniture/sofas\"}";
        deliver("carousel_data", "[" + String.format(item, "Sofas", "Deep seats", "c-sofas") + ","
                + String.format(item, "Beds", "Solid wood", "c-beds") + "]");
        // The push only records a start of NotificationCarouselService, so it is built from that
        // intent and started here.
        ServiceController<NotificationCarouselService> carousel = Robolectric.buildService(
                NotificationCarouselService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> notifications().size() == 1);
        assertEquals("Sofas", title(notifications().get(0)));
        assertEquals("UL-Notification", notifications().get(0).getChannelId());
        // withIntent swaps in the next-image action on the same service; the notification is
        // replaced in place, so index 0 now holds the second picture.
        carousel.withIntent(new Intent("com.calvitra.catalog.intent.CAROUSEL_NEXT_IMAGE")).startCommand(0, 2);
        assertEquals("Beds", title(notifications().get(0)));
        // Both pictures link to the same page: a tap carries the picture shown.
        PushNotificationPayload tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent()
                .getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD);
        assertEquals("Beds", tapped.getTitle());
        // Going back from the second picture shows the first again.
        carousel.withIntent(new Intent("com.calvitra.catalog.intent.CAROUSEL_PREVIOUS_IMAGE")).startCommand(0, 3);
        assertEquals("Sofas", title(notifications().get(0)));
        carousel.withIntent(new Intent("com.calvitra.catalog.intent.CAROUSEL_STOP_SERVICE")).startCommand(0, 4);
        // The stop action makes the service call stopSelf.
        assertTrue(shadowOf(carousel.get()).isStoppedBySelf());
    }

    @Test
    public void carouselRestartedByTheSystemKeepsTheNextCarouselItIsSent() throws Exception {
        // A fourth placeholder gives each item its own target path.
        String item = "{\"title\":\"%s\",\"message\":\"%s\",\"image_url\":\"" + server + "/images/%s.png\",\"target_url\":\""
                + server + "/furniture/%s\"}";
        deliver("carousel_data", "[" + String.format(item, "Sofas", "Deep seats", "c-sofas", "sofas") + ","
                + String.format(item, "Beds", "Solid wood", "c-beds", "beds") + "]");
        ServiceController<NotificationCarouselService> carousel = Robolectric.buildService(
                NotificationCarouselService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(() -> notifications().size() == 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Killed and restarted by the system (no intent): the saved carousel shows again.
        manager.cancelAll();
        // A null intent is what the system passes when it restarts the service; the saved carousel
        // must be posted again.
        carousel.get().onStartCommand(null, 0, 2);
        waitFor(() -> notifications().size() == 1);

        // A new carousel reaches the same service; the next restart shows it, not the first one.
        deliver("carousel_data", "[" + String.format(item, "Lamps", "Warm light", "c-lamps", "lamps") + ","
                + String.format(item, "Rugs", "Hand woven", "c-rugs", "rugs") + "]");
        // The second push records another start, which is fed to the same service instance.
        carousel.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        waitFor(() -> title(notifications().get(0)).equals("Lamps"));
        manager.cancelAll();
        // After this second restart, the carousel shown must be the newer one, not the first.
        carousel.get().onStartCommand(null, 0, 4);
        waitFor(() -> notifications().size() == 1);
        assertEquals("Lamps", title(notifications().get(0)));
    }

    @Test
    public void notificationButtonsShareOrOpenTheLink() throws Exception {
        deliver("message", message("Sofa week", "20% off every sofa", null), "buttons",
                "[{\"label\":\"Open\",\"action\":\"open_deeplink\",\"icon\":\"product\"},{\"label\":\"Share\",\"action\":\"share\"}]");
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        // Sharing starts an ACTION_SEND chooser with the deep link and leaves the notification in
        // place.
        notification.actions[1].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(server + "/products/search?keywords=sofa", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(1, notifications().size());

        // Opening starts MainActivity with the deep link and clears the notification.
        notification.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(server + "/products/search?keywords=sofa", open.getDataString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void snoozedNotificationShowsAgainWhenItsAlarmFires() throws Exception {
        deliver("message", message("Sofa week", "20% off every sofa", "sofa-week"), "buttons",
                "[{\"label\":\"Later\",\"action\":\"snooze\"}]");
        waitFor(() -> notifications().size() == 1);
        // The snooze button clears the notification and starts SnoozeTimePickerActivity.
        notifications().get(0).actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());
        SnoozeTimePickerActivity picker = Robolectric.buildActivity(SnoozeTimePickerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(picker.getListView()).performItemClick(0); // 1 hour
        // The picker's choice records a start of NotificationSnoozeService, which sets the alarm.
        Robolectric.buildService(NotificationSnoozeService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 3500_000 ms is just under an hour, which leaves slack for time passed since the pick.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + 3500_000L);

        // The alarm's saved intent is handed to SnoozedNotificationDisplayService, as firing the
        // alarm would.
        Robolectric.buildService(SnoozedNotificationDisplayService.class, shadowOf(alarm.operation).getSavedIntent())
                .create().startCommand(0, 1);
        waitFor(() -> notifications().size() == 1);
        assertEquals("Sofa week", title(notifications().get(0)));
        // The reshown notification keeps the picture from the original push.
        assertNotNull(notifications().get(0).extras.get(Notification.EXTRA_PICTURE));
    }
}
