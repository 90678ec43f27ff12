package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.fragments.HomeTabsFragment;
import standin.server.StandInServer;

/** Both start chains, from their first activity to a shown screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartChainsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private String server;

    @Before
    public void setUp() throws Exception {
        // The app's singletons outlive a test's application; each test starts from fresh ones.
        for (Class<?> singleton : new Class<?>[] {AppPreferences.class, CalviTraApi.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = StandInServer.start();
        AppPreferences.getInstance(app).setServerUrl(server);
    }

    @Test
    public void launcherOpensTheWebShellAtTheRemoteConfigOrElseTheCachedLaunchUrl() throws Exception {
        File config = File.createTempFile("remote-config", ".json");
        Files.writeString(config.toPath(), "{\"android_config\": {\"launch_url\": \"" + server
                + "/\", \"blacklisted_url_list\": [\"/checkout\"]}}");
        System.setProperty("remoteconfig.file", config.getPath());
        WebViewActivity shell = (WebViewActivity) AppStart.follow(new Intent(app, LauncherActivity.class));
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/checkout", shell.getIntent().getStringArrayListExtra("blacklisted_url_list").get(0));

        // Fetch fails: the launch URL cached by the last successful fetch, and no blacklist.
        System.clearProperty("remoteconfig.file");
        shell = (WebViewActivity) AppStart.follow(new Intent(app, LauncherActivity.class));
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(shell.getIntent().getStringArrayListExtra("blacklisted_url_list").isEmpty());
    }

    @Test
    public void splashRegistersTheDeviceAsGuestThenShowsHome() throws Exception {
        MainActivity main = (MainActivity) AppStart.follow(new Intent(app, SplashScreenActivity.class));
        String token = AppPreferences.getInstance(app).getGuestAccessToken();
        assertNotNull(token);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabsFragment);

        // With a token stored the splash hands over at once, without registering again.
        main = (MainActivity) AppStart.follow(new Intent(app, SplashScreenActivity.class));
        assertEquals(token, AppPreferences.getInstance(app).getGuestAccessToken());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeTabsFragment);
    }
}
