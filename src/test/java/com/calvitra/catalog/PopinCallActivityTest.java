/*
 * Opens PopinCallActivity with camera and audio permissions granted to the app, and checks that it
 * loads the server's video-call page. It then hands two camera requests to the page's
 * WebChromeClient, one from the server's origin and one from another host. CameraRequest records
 * grant or deny in a field, so the replies can be read once the main looper is idled. Closing is
 * checked after 1100 ms of looper time: by then the page must be blank and the activity finishing.
 */
package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.net.Uri;
import android.os.Looper;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video call: the widget page of the server, camera and microphone for that page only, then close. */
@RunWith(RobolectricTestRunner.class)
public class PopinCallActivityTest {

    /** A page's request for the camera; answer is what the screen replied. */
    private static class CameraRequest extends PermissionRequest {
        /**
         * Kept as given and parsed again on each getOrigin, so the screen compares the parsed Uri.
         */
        final String origin;
        String answer;

        CameraRequest(String origin) {
            this.origin = origin;
        }

        @Override public Uri getOrigin() { return Uri.parse(origin); }
        /**
         * Only video capture is requested, so a grant covers the camera alone.
         */
        @Override public String[] getResources() { return new String[] {RESOURCE_VIDEO_CAPTURE}; }
        @Override public void grant(String[] resources) { answer = "granted"; }
        @Override public void deny() { answer = "denied"; }
    }

    @Test
    public void widgetPageGetsTheCameraOthersDoNotAndCloseCleansUp() throws Exception {
        String server = StandIn.start();
        // Granted before the activity is built, so its permission checks already pass at start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        PopinCallActivity call = Robolectric.buildActivity(PopinCallActivity.class).setup().get();
        WebView page = call.findViewById(R.id.popin_webview);
        assertEquals(server + "/video-call", shadowOf(page).getLastLoadedUrl());

        // The first origin equals the server's base URL. The second is an unrelated host.
        CameraRequest widget = new CameraRequest(server);
        CameraRequest other = new CameraRequest("https://elsewhere.example");
        shadowOf(page).getWebChromeClient().onPermissionRequest(widget);
        shadowOf(page).getWebChromeClient().onPermissionRequest(other);
        // Any replies posted to the main looper run here, before the answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("granted", widget.answer);
        assertEquals("denied", other.answer);

        call.findViewById(R.id.close_button).performClick();
        // Main-looper time is advanced by 1100 ms, so close steps posted with a delay have run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("about:blank", shadowOf(page).getLastLoadedUrl());
        assertTrue(call.isFinishing());
    }
}
