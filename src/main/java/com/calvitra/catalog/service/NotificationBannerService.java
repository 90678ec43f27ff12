/*
 * Turns a received push payload into a shown notification in the background.
 * enqueuePushNotification wraps the payload in an intent with no action. onHandleWork skips
 * payloads whose image and target URL are already in NotificationInspirationCache, and stores
 * personal-type payloads and their coupon in CatalogStore. It then shows a banner with the
 * downloaded image or falls back to a big-text notification, tracks it, and records the
 * inspiration so the same payload is not shown twice.
 */
package com.calvitra.catalog.service;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvitra.catalog.api2.model2.voucher.Coupon;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.BannerPushNotification;
import com.calvitra.catalog.pushnotifications.BigTextPushNotification;
import com.calvitra.catalog.pushnotifications.NotificationInspiration;
import com.calvitra.catalog.pushnotifications.PushNotification;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;
import com.calvitra.catalog.utils.NotificationInspirationCache;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;
import app.database.CatalogStore;
import app.util.FontLoader;

/**
 * Shows push notifications for received payloads and caches their inspiration
 */

public class NotificationBannerService extends JobIntentService {


    private void cacheInspiration(PushNotificationPayload payload) {
        // add inspiration to cache
        NotificationInspiration inspiration = new NotificationInspiration(payload.getImageUrl(), payload.getTargetUrl(), System.currentTimeMillis());
        NotificationInspirationCache.addInspiration(getApplicationContext(), inspiration);
    }

    private void showImageBanner(PushNotificationPayload payload) {
        PushNotification pushNotification;
        try {
            // get() waits for Glide to finish loading the full-size bitmap, which is possible
            // because onHandleWork runs on a background thread rather than the main thread.
            Bitmap largeImage = (Bitmap) Glide.with(this).load(
                    FontLoader.resolveUrl(getApplicationContext(), payload.getImageUrl())).asBitmap().into(
                    -1, -1)
                    .get();
            // A null bitmap, or any exception while loading or showing, leads to the big-text
            // notification instead.
            if (largeImage == null) {
                showBigTextNotification(payload);
                return;
            }
            pushNotification = new BannerPushNotification(this, payload, largeImage);
            pushNotification.showNotification();
            trackNotification(payload.getType(), pushNotification);
        } catch (Exception ignored) {
            // fall back to a text notification
            showBigTextNotification(payload);
        }
    }

    private void showPushNotification(PushNotificationPayload payload) {
        if (TextUtils.isEmpty(payload.getImageUrl())) { // if no image url, is available show a Big Text notification
            showBigTextNotification(payload);
        } else { // if image url is available, download image and show banner notification
            showImageBanner(payload);
        }
        // add inspiration to cache
        cacheInspiration(payload);
    }

    private void showBigTextNotification(PushNotificationPayload payload) {
        PushNotification pushNotification = new BigTextPushNotification(this, payload);
        pushNotification.showNotification();
        trackNotification(payload.getType(), pushNotification);
    }

    private static void enqueueBanner(Context mContext, Intent intent) {
        // Job id 2000 must stay the same for every enqueue to this service class.
        JobIntentService.enqueueWork(mContext, NotificationBannerService.class, 2000, intent);
    }

    private void savePersonalCoupon(PushNotificationPayload pushNotificationPayload) {
        // Only payloads of type personal, in any letter case, are written to the database.
        if ("personal".equalsIgnoreCase(pushNotificationPayload.getType())) {
            CatalogStore database = CatalogStore.getInstance(this);
            database.insertTrimmedPushNotification(pushNotificationPayload);
            if (!TextUtils.isEmpty(pushNotificationPayload.getCouponJson())) {
                Gson gson = new GsonBuilder().create();
                // Parsing runs before the notification is shown, and its exceptions are not caught
                // here.
                Coupon coupon = gson.fromJson(pushNotificationPayload.getCouponJson(), Coupon.class);
                coupon.setTimestamp(System.currentTimeMillis());
                // Scales the expiry by 1000 to match the millisecond timestamp set above, e.g. 90
                // becomes 90,000.
                coupon.setExpiryDate(coupon.getExpiryDate() * 1000L);
                database.insertCoupon(coupon);
            }
        }
    }

    /**
     * Queues the received payload to be shown as a push notification
     *
     * @param mContext            - context to be used
     * @param pushNotificationPayload the received data from the server
     */
    public static void enqueuePushNotification(Context mContext, PushNotificationPayload pushNotificationPayload) {
        // No action is set; onHandleWork finds the payload by its extra alone.
        Intent intent = new Intent();
        intent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD, pushNotificationPayload);

        enqueueBanner(mContext, intent);
    }

    private void trackNotification(String type, PushNotification pushNotification) {
        // Fallback notifications of type local_pn are counted separately before the common
        // banner-view event.
        if ("local_pn".equals(type)) {
            AnalyticsTracker.trackPushNotificationFallback();
        }
        AnalyticsTracker.trackBannerView("PushNotification", 0, "" + pushNotification.getNotificationId(), pushNotification.getAnalyticsTitle());
    }

    @Override
    protected void onHandleWork(Intent intent) {

        PushNotificationPayload pushNotificationPayload = intent.getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD);
        // An intent without a payload is dropped before any storage or display.
        if (pushNotificationPayload == null)
            return;

        // A payload already in the inspiration cache is dropped before its coupon is stored or
        // anything is shown.
        if(NotificationInspirationCache.containsInspiration(getApplicationContext(),pushNotificationPayload.getImageUrl(),pushNotificationPayload.getTargetUrl())){
            return;
        }

        savePersonalCoupon(pushNotificationPayload);
        showPushNotification(pushNotificationPayload);
    }
}
