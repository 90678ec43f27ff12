/*
 * Checks that the inspiration fetch flag in the AppPreferences singleton depends on the stored
 * timestamp's calendar day.
 */
package app.analytics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void inspirationFetchCountsForTheCalendarDayOnly() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setNotificationInspirationTimestamp(System.currentTimeMillis());
        assertTrue(preferences.isNotificationInspirationFetchedToday());
        // Two days back is 2 × 24 × 3600 × 1000 = 172,800,000 ms, which can never fall on today's
        // date.
        preferences.setNotificationInspirationTimestamp(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertFalse(preferences.isNotificationInspirationFetchedToday());
    }
}
