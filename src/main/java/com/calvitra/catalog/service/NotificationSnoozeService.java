package com.calvitra.catalog.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;

import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;

import app.database.CatalogStore;

import java.util.List;

/**
 * Persists snoozed notifications and sets an alarm for each. After a reboot all stored ones are
 * scheduled again, since AlarmManager alarms do not survive a reboot.
 */
public class NotificationSnoozeService extends IntentService {

	public NotificationSnoozeService() {
		super("NotificationSnoozeService");
	}

	private void rescheduleAllSnoozed() {
		CatalogStore store = CatalogStore.getInstance(this);
		// get the list of all snoozed notification payloads
		List<PushNotificationPayload> payloads = store.getPushNotifications();


		// Schedule a service-wakeup for each payload
		for (PushNotificationPayload payload : payloads) {
			// read buttons from db
			payload.setButtons(store.getPushButtons(payload.getId()));
			// create an Intent for the notification and a AlarmManager Intent
			scheduleSnoozedAlarm(payload);
		}
	}

	/**
	 * Buttons are stored separately, keyed by payload id. rescheduleAllSnoozed reads them back.
	 */
	private void saveSnoozed(PushNotificationPayload payload) {
		// get store
		CatalogStore store = CatalogStore.getInstance(this);

		// persist the snoozed notification
		store.insertPushNotification(payload);

		// persist payload.buttons if any
		store.insertPushButtons(payload.getId(), payload.getButtons());
	}

	private void scheduleSnoozedAlarm(PushNotificationPayload payload) {
		// create an Intent for the notification and a AlarmManager Intent
		Intent snoozedService = new Intent(this, SnoozedNotificationDisplayService.class);
		snoozedService.putExtra(PushNotificationConstants.SNOOZED_PUSH_NOTIFICATION_PAYLOAD, payload);
		snoozedService.setAction("com.calvitra.catalog.service.SnoozedNotificationDisplayService.OPEN_SNOOZED");
		// Using the payload id as request code gives each snoozed payload its own alarm.
		// FLAG_CANCEL_CURRENT replaces the earlier intent for the same id, so the latest payload
		// extra is delivered.
		PendingIntent pendingIntent = PendingIntent.getService(this, payload.getId(), snoozedService,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager)getSystemService(ALARM_SERVICE);

		// The wake time is absolute wall-clock milliseconds, and RTC_WAKEUP wakes the device.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, payload.getWakeTime(), pendingIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Actions are compared verbatim, so senders must use these exact strings. Any other action
		// is ignored.
		if ("com.calvitra.catalog.service.NotificationSnoozeService.SNOOZE_NOTIFICATION_INTENT".equals(intent.getAction())) {
			// get payload from intent
			PushNotificationPayload payload = intent.getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_TO_SNOOZE_PAYLOAD);

			// save snoozed notification and schedule wake-up
			saveSnoozed(payload);
			// The payload is saved before scheduling, so the reboot path can find it.
			scheduleSnoozedAlarm(payload);
		} else if ("com.calvitra.catalog.service.NotificationSnoozeService.SNOOZE_NOTIFICATION_REBOOT_INTETNT".equals(intent.getAction())) {
			// after a reboot, schedule all stored snoozed notifications again
			rescheduleAllSnoozed();
		}
	}
}
