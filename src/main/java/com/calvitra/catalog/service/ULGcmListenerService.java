/*
 * Receives Firebase Cloud Messaging data messages and sends each one down one of three paths.
 * CleverTap pushes go to the CleverTap SDK, and carousel pushes start NotificationCarouselService
 * with their JSON. Other pushes are parsed from a JSON message field into a payload for
 * NotificationBannerService, while broken ones are reported to Crashlytics and dropped. Every
 * received message, handled or not, updates the same inspiration timestamp that the fallback job
 * writes, and a new token enqueues registration again.
 */
package com.calvitra.catalog.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.Message;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;

import java.util.Map;

import logging.Logger;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;

/**
 * Listens for FCM messages
 */
public class ULGcmListenerService extends FirebaseMessagingService {

	@Override
	public void onMessageReceived(RemoteMessage message) {

		// Check if message contains a data payload.
		final Map<String, String> data = message.getData();
		if (data == null) {
			return;
		}

		// Throwable is caught and only logged, so one bad message does not end the handler, and
		// the timestamp below is still written.
		try {
			if (data.size() > 0) {
                // Extract extras in a Bundle
                final Bundle extras = new Bundle();
                // CleverTap reads its markers from a Bundle, so all data entries are copied into
                // it as strings.
                for (Map.Entry<String, String> entry : message.getData().entrySet()) {
                    extras.putString(entry.getKey(), entry.getValue());
                }

                // check if this is from CleverTap. If yes, create the notification
                if (CleverTapAPI.getNotificationInfo(extras).fromCleverTap) {
                    // CleverTap has enabled custom notification parsing. create notification with our settings
                    CleverTapAPI.createNotification(getApplicationContext(), extras);
                } else {
                    // Process server defined push message
                    handleMessageData(data);
                }
			}
		} catch (Throwable t) {
			Log.d("MYFCMLIST", "Error parsing FCM message", t);
		}

		// Remember this timestamp
		AppPreferences.getInstance(getApplicationContext()).setNotificationInspirationTimestamp(System.currentTimeMillis());
	}

	private void handleMessageData(Map<String, String> data) {
		// A carousel push carries its payloads as a JSON list under "carousel_data".
		String carouselJson = data.get(PushNotificationConstants.CAROUSEL_DATA);
		// The carousel key is checked first, so a message carrying it is never treated as a plain
		// push.
		if (!TextUtils.isEmpty(carouselJson)) {
			Intent carousel = new Intent(this, NotificationCarouselService.class);
			carousel.setAction("com.calvitra.catalog.intent.CAROUSEL_START_SERVICE");
			carousel.putExtra(PushNotificationConstants.CAROUSEL_NOTIFICATION_PAYLOAD, carouselJson);
			startService(carousel);
			return;
		}
		String messageJson = data.get("message");
		final String messageUUID = data.get("bsft_message_uuid");
		// The message UUID, when present, is added to the Crashlytics report.
		if (TextUtils.isEmpty(messageJson)) {
			// MessageJSON is empty
			if (TextUtils.isEmpty(messageUUID))
				FirebaseCrashlytics.getInstance().recordException(new Exception("Push Notification messageJSON is empty"));
			else
				FirebaseCrashlytics.getInstance().recordException(new Exception("Push Notification messageJSON is empty\n MessageUUID = " + messageUUID));
			return;
		}

		// Convert the JSON to a POJO
		Message message = null;
		try {
			Gson parser = new Gson();
			message = parser.fromJson(messageJson, Message.class);
		} catch (JsonSyntaxException e) {
            Logger.log("JSONSyntaxException " + e.getMessage());
		}

		// Also null after the syntax error above, which is only logged.
		if (message == null) {
			// Converted message is null
			if (TextUtils.isEmpty(messageUUID))
				FirebaseCrashlytics.getInstance().recordException(new Exception("Push Notification message is null for JSON\n MessageJSON = " + messageJson));
			else
				FirebaseCrashlytics.getInstance().recordException(new Exception("Push Notification message is null for JSON\n MessageJSON = " + messageJson + "\n MessageUUID = " + messageUUID));
			return;
		}

		// The content title becomes the header line and the content text becomes the body. Both
		// are required, while the image and deep link may be empty.
		String titleHeader = message.getContentTitle();
		String title = message.getContentText();
		String imageUrl = message.getImageUrl();
		String targetUrl = message.getDeeplinkUrl();

		// These items are mandatory for processing further
		if (TextUtils.isEmpty(titleHeader) || TextUtils.isEmpty(title)) {
			return;
		}

		// The payload id is the message UUID, which is null when the data has no bsft_message_uuid
		// entry.
		String payloadId = messageUUID;
		String type = data.get("type");
		String coupon = data.get("coupon");
		String buttons = data.get("buttons");

		// create payload and submit to NotificationBannerService
		PushNotificationPayload payload = new PushNotificationPayload(
			payloadId, type, titleHeader, title, imageUrl, targetUrl, buttons, coupon);

		// The payload is enqueued and tracked as received only after the mandatory fields have
		// passed.
		NotificationBannerService.enqueuePushNotification(this, payload);

		// Track this event
		AnalyticsTracker.trackPushNotificationReceived(
				titleHeader, type, targetUrl);
	}

	@Override
	public void onNewToken(@NonNull String newToken) {
		super.onNewToken(newToken);
		GcmRegistrationIntentService.enqueueGcmRegistration(this);
	}

}
