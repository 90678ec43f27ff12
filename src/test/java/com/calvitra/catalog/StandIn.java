package com.calvitra.catalog;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.IcoFontPrefs;
import app.api.CalviTraApi;
import app.database.CatalogStore;
import app.util.FontLoader;
import standin.server.StandInServer;

/** Test helper: a fresh stand-in server the app talks to, and waiting for what reaches the screen. */
public final class StandIn {

    /** Starts a fresh server, drops the app's singletons of the last test and points server_url at it. */
    public static String start() throws Exception {
        reset();
        String server = StandInServer.start();
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setServerUrl(server);
        return server;
    }

    /** Drops the app's singletons, so the next use reads the settings anew. */
    public static void reset() throws Exception {
        for (Class<?> singleton : new Class<?>[] {AppPreferences.class, CalviTraApi.class, AppCache.class, CatalogStore.class, IcoFontPrefs.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        FontLoader.onWishlistChanged();
    }

    /** Runs the main looper (network callbacks land there) until the condition holds, at most 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Whether a shown text view of the activity's window has this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether this view, or a shown view inside it, is a text view with this text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** Taps the shown text: the click goes to the nearest view holding it that has a click listener. */
    public static void click(View root, String text) throws InterruptedException {
        waitFor(() -> find(root, text) != null);
        View view = find(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    /** The shown text view with this text in this view, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
