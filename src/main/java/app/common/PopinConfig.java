package app.common;

import app.config.AppConfig;

import com.calvitra.catalog.MainApplication;

/**
 * Where the video call widget page is: on the backend, under the server URL setting.
 */
public class PopinConfig {

    public static String getWidgetUrl() {
        return AppConfig.getBaseUrl(MainApplication.getInstance()) + "/video-call";
    }
}
