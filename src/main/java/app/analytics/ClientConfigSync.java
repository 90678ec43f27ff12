/*
 * Requests the client configuration from the server and applies the response. Applying it saves
 * the values to AppPreferences, updates the cache refresh interval, sends a local broadcast,
 * starts the icon font mapping download and, when the animation URL is new, the animation
 * download, and finally schedules or cancels the daily fallback notification. Preferences are
 * written first, so the broadcast receivers and the later notification check see the new values.
 * isClientConfigStale reports whether more than a day has passed since the last save.
 */
package app.analytics;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.api.CalviTraApi;

import com.calvitra.catalog.api2.model.ClientConfigurationResponse;
import com.calvitra.catalog.service.FileDownloadService;

import java.io.File;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public abstract class ClientConfigSync {
  public static void fetchClientConfiguration(final Context context) {
    // The request runs asynchronously. success passes the result to applyClientConfiguration
    // through applyResponse. failure does nothing, so the stored values and the download timestamp
    // stay as they were, and isClientConfigStale keeps reporting stale.
    CalviTraApi.getInstance(context).fetchClientConfiguration(
        new Callback<ClientConfigurationResponse>() {

          public void applyResponse(ClientConfigurationResponse parser, Response response) {
            ClientConfigSync.applyClientConfiguration(context, parser);
          }

          @Override
          public void failure(RetrofitError error) {
          }

          @Override
          public void success(ClientConfigurationResponse parser, Response response) {
            applyResponse(parser, response);
          }
        });
  }

  public static void applyClientConfiguration(Context context,ClientConfigurationResponse response) {
    // response.getData() is used several times in this method and must be non-null.
    AppPreferences.getInstance(context).saveClientConfiguration(response.getData());
    AppCache.getInstance(context).setSlugCacheRefreshInterval(response.getData().getSlugCacheRefreshInterval());

    Intent iClientConfigUpdate = new Intent("com.calvitra.intent.action.CLIENT_CONFIG_UPDATE");
    // The local broadcast goes only to receivers in this app.
    LocalBroadcastManager.getInstance(context).sendBroadcast(iClientConfigUpdate);

    // Download the icon font mapping from the server
    FileDownloadService.startIconFontMappingDownload(context,response.getData().getIcofontMappingUrl());

    // Boolean.TRUE.equals treats a null flag as disabled.
    boolean isEnabled = Boolean.TRUE.equals(response.getData().isAnimationEnabled());
    String url = response.getData().getAnimationUrl();
    if (isEnabled && !TextUtils.isEmpty(url)) {
      // Get the old cached animation
      String oldUrl = AppPreferences.getInstance(context).getAnimationDownloaded();

      // An unchanged URL skips everything below. A new URL deletes the cached file, starts the
      // download, resets the overlay-shown flag and records the URL.
      if (!url.equals(oldUrl)) {
        File file = new File(context.getCacheDir(), "server_animation.gif");
        if (file.exists()) {
            file.delete();
        }
        FileDownloadService.startAnimationDownload(context,url);
        // Reset the animation overlay settings so the overlay will be shown
        // next time
        AppPreferences.getInstance(context).setAnimationOverlayShown(false);
        AppPreferences.getInstance(context).setAnimationDownloaded(url);
      }
    }

    // The daily fallback notification runs while the configuration enables it. This reads the
    // flag that saveClientConfiguration has just written.
    if (AppPreferences.getInstance(context).isNotificationFallbackEnabled()) {
      AppUtils.scheduleDailyNotification(context);
    } else {
      AppUtils.cancelDailyNotification(context);
    }
  }

    /**
     * Both values are in seconds. For example, a last save at 1000 and now at 87401 differ by
     * 86401, which is more than 86400, so the result is stale. A configuration never saved reads 0
     * and is always stale.
     */
    public static boolean isClientConfigStale(Context context) {
        long lastDlTimestamp = AppPreferences.getInstance(context).getLastConfigDownloadTime();
        long currentTimestamp = System.currentTimeMillis() / 1000;
        return (currentTimestamp - lastDlTimestamp) > 86400L;
    }
}
