package com.calvitra.catalog.service;

import com.bumptech.glide.Glide;

import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.BannerPushNotification;
import com.calvitra.catalog.pushnotifications.BigTextPushNotification;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;

import app.database.CatalogStore;

import app.util.FontLoader;

/**
 * Runs when a snooze alarm fires. It shows the stored notification, then deletes its record.
 */
public class SnoozedNotificationDisplayService extends IntentService {

	public SnoozedNotificationDisplayService() {
		super("SnoozedNotificationDisplayService");
	}


	/**
	 * If the image fails to load or comes back null, a text notification is shown instead.
	 */
	private void showImageNotification(PushNotificationPayload payload) {
		// retrieve image and display notification
		try {
			Bitmap largeIcon = Glide.with(this)
					.load(FontLoader.resolveUrl(getApplicationContext(), payload.getImageUrl()))
					.asBitmap()
					.into(-1, -1)
					.get();
			if (largeIcon == null) {
				// Since we could not load the image, we are showing a text notification
				showTextNotification(payload);
			} else {
				new BannerPushNotification(this, payload, largeIcon).showNotification();
			}
		} catch (Exception e) {
			// Something went wrong loading the image. Show text notification
			showTextNotification(payload);
		}
	}

	private void displayPayload(PushNotificationPayload payload) {
		// A payload without a title or message shows nothing, but onHandleIntent still clears it
		// from the store.
		if (hasMissingContent(payload)) {
			return;
		}

		if(TextUtils.isEmpty(payload.getImageUrl())) {
			// Create a big text push notification
			showTextNotification(payload);
			return;
		} 

		// Load the image and show a banner notification
		showImageNotification(payload);
	}

	private void showTextNotification(PushNotificationPayload payload) {
		new BigTextPushNotification(this, payload).showNotification();
	}

	private boolean hasMissingContent(PushNotificationPayload payload) {
		return TextUtils.isEmpty(payload.getTitle()) || TextUtils.isEmpty(payload.getMessage());		
	}

	private void clearSnoozed(PushNotificationPayload payload) {
		// get store
		CatalogStore store = CatalogStore.getInstance(this);

		// delete all buttons first
		store.deletePushButtons(payload.getId());

		// delete push notification from database
		store.deletePushNotification(payload.getId());
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		if ("com.calvitra.catalog.service.SnoozedNotificationDisplayService.OPEN_SNOOZED".equals(intent.getAction())) {
			PushNotificationPayload payload = intent.getParcelableExtra(PushNotificationConstants.SNOOZED_PUSH_NOTIFICATION_PAYLOAD);

			// A null payload leaves the store untouched.
			if (payload == null) {
				return;
			}

			// display payload
			displayPayload(payload);				

			// remove from db
			clearSnoozed(payload);
		}

	}
}
