/*
 * Checks two background paths against the server that StandIn.start() serves: a new push token
 * being saved and reported, and a client configuration fetch that downloads an icon font with its
 * mapping and cancels the daily fallback alarm. Async work is awaited with waitFor, together with
 * ShadowJobIntentService.idle() where job work is involved, before any assertion runs. The logged
 * helper searches Robolectric's captured log lines to confirm what was reported under a tag.
 */
package com.calvitra.catalog.service;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;

import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.data.taxon.AppRegistrationResponse;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.ClientConfigSync;
import app.analytics.IcoFontPrefs;
import app.api.CalviTraApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Push token registration and the downloads the client configuration asks for. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJobIntentService.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Server address returned by StandIn.start(); expected URLs are built by prefixing it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    /**
     * True when any line under the tag equals the message exactly; a tag that never logged yields
     * false.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    @Test
    public void newPushTokenReachesCleverTapApsalarAndTheServer() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(app);
        // Registers the device as a guest first, saving the returned API key, and the wait below
        // holds the token delivery back until that key is set.
        CalviTraApi.getInstance(app).registerApp("device-1", new Callback<AppRegistrationResponse>() {
            @Override
            public void success(AppRegistrationResponse registration, Response response) {
                prefs.setGuestAccessToken(registration.getApiKey());
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
        waitFor(() -> prefs.getGuestAccessToken() != null);

        // Delivers a NEW_TOKEN intent carrying the extra "new" to ULGcmListenerService and runs
        // its start command synchronously.
        Robolectric.buildService(ULGcmListenerService.class,
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "new")).create().startCommand(0, 1);
        waitFor(prefs::isGcmTokenSaved);
        // The expected value is the token FirebaseInstanceId reports, not the "new" extra, and
        // both log checks are built from it.
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, prefs.getGcmRegId());
        assertTrue(logged("CleverTap", "push token " + token + " register true"));
        assertTrue(logged("Apsalar", "push token " + token));
    }

    @Test
    public void clientConfigurationDownloadsTheIconFontAndItsMappingAndStopsTheDailyFallback() throws Exception {
        // The daily alarm is armed first so that an empty alarm list at the end shows the
        // configuration removed it.
        AppUtils.scheduleDailyNotification(app);
        ClientConfigSync.fetchClientConfiguration(app);
        File font = new File(app.getCacheDir(), "server_icofont.ttf");
        // The font file must be non-empty and all job work done, so the mapping prefs are written
        // before they are read.
        waitFor(() -> font.length() > 0 && ShadowJobIntentService.idle());
        IcoFontPrefs icoFont = IcoFontPrefs.getInstance(app);
        // The font URL is the server address plus /icofont/icons.ttf.
        assertEquals(server + "/icofont/icons.ttf", icoFont.getIcoFontUrl());
        // The "delivery" key must map to the glyph the downloaded mapping gives it.
        assertEquals("\ue900", icoFont.getPreference("delivery"));
        // The stand-in's configuration turns both the animation and the notification fallback off.
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }
}
