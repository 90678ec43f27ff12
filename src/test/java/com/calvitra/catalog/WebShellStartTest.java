package com.calvitra.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

/** The web-shell start: LauncherActivity, Remote Config, then WebViewActivity at the launch URL. */
@RunWith(RobolectricTestRunner.class)
public class WebShellStartTest {

    @Test
    public void launcherOpensTheShellAtTheRemoteConfigOrElseTheCachedLaunchUrl() throws Exception {
        String server = StandInServer.start();
        File config = File.createTempFile("remote-config", ".json");
        Files.writeString(config.toPath(), "{\"android_config\": {\"launch_url\": \"" + server
                + "/\", \"blacklisted_url_list\": [\"/checkout\"]}}");
        System.setProperty("remoteconfig.file", config.getPath());
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        WebViewActivity shell = (WebViewActivity) AppStart.follow(launch);
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("/checkout", shell.getIntent().getStringArrayListExtra("blacklisted_url_list").get(0));

        // The fetch fails: the launch URL cached by the last good fetch, with no blacklist.
        System.clearProperty("remoteconfig.file");
        shell = (WebViewActivity) AppStart.follow(launch);
        assertEquals(server + "/", shadowOf((WebView) shell.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(shell.getIntent().getStringArrayListExtra("blacklisted_url_list").isEmpty());
    }
}
