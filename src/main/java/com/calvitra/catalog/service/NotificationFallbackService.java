/*
 * Background job that, when the fallback preference is on, fetches the newest push-notification
 * inspiration and turns it into a local banner notification. onHandleWork starts the request and
 * refreshes the client configuration if it is stale. It then blocks on a one-count latch until the
 * Retrofit callback fires on success or failure. A response is shown only if its first inspiration
 * is absent from the inspiration cache, was published more than 2 and fewer than 30 hours ago, and
 * has an image URL. The wake lock from the starting intent is released at the end of both paths.
 */
package com.calvitra.catalog.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.utils.NotificationInspirationCache;

import java.util.concurrent.CountDownLatch;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.analytics.ClientConfigSync;
import app.api.CalviTraApi;

public class NotificationFallbackService extends JobIntentService {

    /**
     * Volatile because it is written on the job thread and counted down on whichever thread
     * Retrofit delivers the callback.
     */
    private volatile CountDownLatch inspirationsLatch;

    private Callback inspirationCallback = new Callback<GetInspirationsResponse>() {
        @Override
        public void success(GetInspirationsResponse getInspirationsResponse, Response response) {
            // The finally releases the waiting job even if handling the response throws.
            try {
                onInspirationsLoaded(getInspirationsResponse, response);
            } finally {
                inspirationsLatch.countDown();
            }
        }
        @Override
        public void failure(RetrofitError error) {
            inspirationsLatch.countDown();
        }
    };

    /**
     * Records the fetch time before any filtering, so a response that ends up showing nothing
     * still counts as a fetch.
     */
    public void onInspirationsLoaded(GetInspirationsResponse response, Response jsonResponse) {
        if (response == null) {
            return;
        }

        //  Remember last fetch time
        long now = System.currentTimeMillis();
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        appPreferences.setNotificationInspirationTimestamp(now);

        // get just the first Inspiration object
        if (response.getData().getInspirations().size() > 0) {
            // Inspiration object
            Inspiration inspiration = response.getData().getInspirations().get(0);

            // Check if this notification item has been displayed before
            boolean present = NotificationInspirationCache
                    .containsInspiration(
                            getApplicationContext(),
                            inspiration.getImage().getUrl(),
                            inspiration.getImage().getTargetUrl()
                    );
            if (present) {
                return;
            }

            // Only show an Inspiration published more than 2 and less than 30 hours ago
            long diff = AppUtils.hoursDifference(inspiration.getPublishedAt() * 1000l, System.currentTimeMillis());
            // publishedAt is multiplied by 1000, which treats it as seconds. Both bounds are
            // strict: an item 5 hours old is shown, while one at exactly 2 or 30 hours is not.
            if (diff > 2 && diff < 30
                    && !TextUtils.isEmpty(inspiration.getImage().getUrl())) {
                // The id local_pn marks payloads created on the device rather than received by
                // push.
                PushNotificationPayload payload = new
                        PushNotificationPayload(
                        "local_pn",
                        inspiration.getTitleHeader(),
                        inspiration.getTitle(),
                        inspiration.getImage().getUrl(),
                        inspiration.getImage().getTargetUrl()
                );

                NotificationBannerService.enqueuePushNotification(this, payload);
            }
        }
    }

    private void requestInspirations() {
        // A fresh latch is made for each job, created before the fetch so the callback always has
        // one to count down.
        inspirationsLatch = new CountDownLatch(1);
        CalviTraApi api = CalviTraApi.getInstance(getApplicationContext());
        api.fetchInspirationsByOption(
                "contentType_PushNotification",
                1,
                1,
                inspirationCallback
        );
    }

    /**
     * Every call uses job id 4000 and an empty intent, since the work reads nothing from the
     * intent.
     */
    public static void enqueueFallback(Context context) {
        // Each JobIntentService MUST have a unique ID
        int jobServiceId = 4000;
        Intent intent = new Intent();
        JobIntentService.enqueueWork(
                context, NotificationFallbackService.class, jobServiceId, intent
        );
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // If fallback notification is disabled, don't proceed
        AppPreferences appPreferences = AppPreferences.getInstance(getApplicationContext());
        if (!appPreferences.isNotificationFallbackEnabled()) {
            // The wake lock is released on both paths. The Retrofit callback is awaited below,
            // so the lock is held until the response is handled.
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
            return;
        }
        requestInspirations();

        // If the Client Config has not been synced in a while, send an update request
        if (ClientConfigSync.isClientConfigStale(getApplicationContext())) {
            ClientConfigSync.fetchClientConfiguration(getApplicationContext());
        }

        try {
            inspirationsLatch.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag rather than swallowing it; the wake lock is still
            // released below.
            Thread.currentThread().interrupt();
        }

        // Explicitly release the WakeLock acquired
        WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

}
