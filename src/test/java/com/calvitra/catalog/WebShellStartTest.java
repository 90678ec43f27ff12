package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import detailpanel.DetailPanel;

/** The web-shell start: LauncherActivity, Remote Config, then WebViewActivity at the launch URL; its video call link. */
@RunWith(RobolectricTestRunner.class)
public class WebShellStartTest {

    /** A tapped link to this URL, as the WebView reports it. */
    private static WebResourceRequest link(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    @Test
    public void launcherOpensTheShellAtTheRemoteConfigOrElseTheCachedLaunchUrl() throws Exception {
        String server = StandIn.start();
        File config = File.createTempFile("remote-config", ".json");
        Files.writeString(config.toPath(), "{\"android_config\": {\"launch_url\": \"" + server
                + "/\", \"blacklisted_url_list\": [\"/checkout\"]}}");
        System.setProperty("remoteconfig.file", config.getPath());
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        WebViewActivity shell = (WebViewActivity) AppStart.follow(launch);
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/checkout", shell.getIntent().getStringArrayListExtra("blacklisted_url_list").get(0));

        // A link to the video call widget opens the video call screen.
        WebView page = shell.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link(server + "/video-call")));
        assertEquals(PopinCallActivity.class.getName(), shadowOf(shell).getNextStartedActivity().getComponent().getClassName());

        // The fetch fails: the launch URL cached by the last good fetch, with no blacklist.
        System.clearProperty("remoteconfig.file");
        shell = (WebViewActivity) AppStart.follow(launch);
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(shell.getIntent().getStringArrayListExtra("blacklisted_url_list").isEmpty());

        // A link to an app that isn't installed leaves the shell on its page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page = shell.findViewById(R.id.web_view);
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link("whatsapp://send?phone=911234567890")));
        assertEquals(server + "/", shadowOf(page).getLastLoadedUrl());

        // The page closes its detail panel while it is not open: the web view stays in its place.
        ViewParent parent = page.getParent();
        ((DetailPanel) shadowOf(page).getJavascriptInterface("DetailPanel")).onDetailPanelClose();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(parent, page.getParent());
    }
}
