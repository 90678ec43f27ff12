package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.fragments.HomeTabsFragment;
import standin.server.StandInServer;

/** The native start: SplashScreenActivity registers the device as a guest, then MainActivity shows home. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueStartTest {

    @Test
    public void splashRegistersTheDeviceAsGuestThenShowsHome() throws Exception {
        // The app's singletons outlive an earlier test's application: start from fresh ones.
        for (Class<?> singleton : new Class<?>[] {AppPreferences.class, CalviTraApi.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance(app).setServerUrl(StandInServer.start());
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
