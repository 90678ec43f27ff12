package com.calvitra.catalog.receiver;

import android.content.Context;
import android.content.Intent;

import com.calvitra.catalog.service.LikeSyncService;
import com.calvitra.catalog.service.NotificationFallbackService;

import java.util.Set;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.analytics.SessionManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;

/**
 * Listens to network status and takes actions based on what the status
 * is determined to be.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private void startFallbackService(Context context) {
        NotificationFallbackService.enqueueFallback(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts without extras are ignored entirely.
        if (intent == null || intent.getExtras() == null)
            return;

        boolean isNetworkAvailable = false;
        // check for network being available
        SessionManager sessionManager = SessionManager.getInstance();
        // Refreshes first so the connectivity check below reflects this change, not a stale state.
        sessionManager.refreshNetworkState();
        if (sessionManager.isNetworkConnected()) {
            isNetworkAvailable = true;
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            broadcaster.sendBroadcast(new Intent("com.calvitra.intent.action.NETWORK_AVAILABLE"));

            // try to refresh notification inspiration
            AppPreferences preferences = AppPreferences.getInstance(context);
            // The fallback refresh only runs during late-night hours, even when the network is
            // back.
            if (preferences.isLateNightHours())
                startFallbackService(context);
        }

        // we need a logged in user to sync the pending likes
        Set<String> pendingInspirations = AppCache.getInstance(context).getPendingInspiration();
        // Pending likes are sent only with network and a logged-in user. Otherwise they stay
        // cached for a later change.
        if (isNetworkAvailable && pendingInspirations.size() > 0 && AppPreferences.getInstance(context).isLoggedIn()) {
            LikeSyncService.enqueueLikeSync(context);
        }
    }
}
