package app.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.calvitra.catalog.data.taxon.GetWishlistResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.AppConfig;
import app.util.FontLoader;

@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void webPagesFollowTheServerUrlSetting() {
        AppPreferences.getInstance(context).setServerUrl("http://127.0.0.1:8765");
        assertEquals("http://127.0.0.1:8765/cart", AppConfig.getCartUrl(context));
        assertEquals("http://127.0.0.1:8765/checkout?order_number=R1&token=t",
                String.format(AppConfig.getCheckoutUrlFormat(context), "R1", "t"));
    }

    @Test
    public void wishlistLookupFollowsTheStoredWishlist() {
        AppCache cache = AppCache.getInstance(context);
        cache.saveWishlist(new Gson().fromJson("{\"data\":{\"variants\":[{\"id\":7}]}}", GetWishlistResponse.class));
        assertTrue(FontLoader.isInWishlist(context, 7));
        cache.clearWishlist();
        assertFalse(FontLoader.isInWishlist(context, 7));
    }

    @Test
    public void inspirationFetchCountsForTheCalendarDayOnly() {
        AppPreferences preferences = AppPreferences.getInstance(context);
        preferences.setNotificationInspirationTimestamp(System.currentTimeMillis());
        assertTrue(preferences.isNotificationInspirationFetchedToday());
        preferences.setNotificationInspirationTimestamp(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        assertFalse(preferences.isNotificationInspirationFetchedToday());
    }
}
