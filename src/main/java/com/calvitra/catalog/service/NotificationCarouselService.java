/*
 * Runs an expandable notification that pages through a list of images with previous and next
 * buttons. A start intent carries a JSON list of payloads. startCarousel builds the notification
 * shell, then a background task parses the list, records the first payload in the inspiration
 * cache, saves the JSON, downloads every image and shows the first one. The button and delete
 * intents come back to onStartCommand, which either moves currentIndex around the loaded lists or
 * stops the service. The background task and the button handler share payloads, bitmaps and
 * currentIndex, and both hold the service's monitor while touching them.
 */
package com.calvitra.catalog.service;

import com.bumptech.glide.Glide;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.pushnotifications.NotificationInspiration;
import com.calvitra.catalog.pushnotifications.PushNotificationConstants;
import com.calvitra.catalog.utils.NotificationInspirationCache;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util.FontLoader;

import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;

public class NotificationCarouselService extends Service {

	/**
	 * Kept index-aligned with bitmaps: the payload at position i is the one whose image is at
	 * position i. Both stay null until a load with at least two images finishes.
	 */
	private List<PushNotificationPayload> payloads;
	private List<Bitmap> bitmaps;
	/**
	 * -1 means no image has been shown yet. showFirstImage sets 0, and the button handler keeps
	 * the value within 0 to bitmaps.size() - 1.
	 */
	private int currentIndex = -1;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private RemoteViews remoteViews;
    /**
     * True when the JSON comes from the saved preference rather than a fresh push, so the
     * background task skips the duplicate check and does not save the JSON again.
     */
    private boolean skipCache = false;

    /**
     * Used after the system recreates the service, or when a button arrives with nothing loaded.
     * It replays the last saved carousel JSON through the normal start path.
     */
    private void restoreFromCache() {
    	skipCache = true;
		AppPreferences appPreference = AppPreferences.getInstance(getApplicationContext());
    	String payload = appPreference.getCarouselNotificationPayload();

    	startCarousel(payload);
    }

	private void loadPayloads(String json) {
		// 2) Load all images in background
		new AsyncTask<String, Integer, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				List<Bitmap> loadedBitmaps = new ArrayList<>();

				Gson gson = new GsonBuilder().create();
				// Parses on the worker thread; the params array holds the single JSON string
				// passed to execute.
				List<PushNotificationPayload> loadedPayloads = gson.fromJson(params[0], new TypeToken<List<PushNotificationPayload>>() {}.getType());
				if (!skipCache) {
					// Only the first payload's image and target URLs identify the whole carousel
					// in the cache, so a repeat of the same push is shown once.
					PushNotificationPayload bigImagePayload = (PushNotificationPayload) loadedPayloads.get(0);
					if (!NotificationInspirationCache.containsInspiration(getApplicationContext(), bigImagePayload.getImageUrl(), bigImagePayload.getTargetUrl())) {
						// A first sighting is recorded with the current time, and the raw JSON is
						// stored; restoreFromCache later reads that stored JSON.
						NotificationInspiration inspiration = new NotificationInspiration(
								bigImagePayload.getImageUrl(),
								bigImagePayload.getTargetUrl(),
								System.currentTimeMillis()
						);
						// Add to notification cache
						NotificationInspirationCache.addInspiration(getApplicationContext(), inspiration);

						// Save payload in cache
						AppPreferences.getInstance(getApplicationContext()).saveCarrouselNotificationPayload(params[0]);
					} else {
						// This notification banner has been displayed already. Ignore.
						stopCarousel();
						// Returning here leaves payloads and bitmaps unset, so nothing is shown.
						return null;
					}
				}

				// Format current date string
				String dateFormat = AppUtils.formatCurrentDate("d_MMM_EEE_h_a");
				// The lowercased date goes into every analytics title. For example, a payload
				// titled Sale gets PN_Carousel_Sale_ followed by that date string.
				String dateFormatString = dateFormat.toLowerCase();

				// Load the image of each payload, dropping those that fail
				Iterator iterator = loadedPayloads.iterator();
				while (iterator.hasNext()) {
					PushNotificationPayload payload = (PushNotificationPayload) iterator.next();

					// Prepare analytics
					String title = "PN_Carousel_" + payload.getTitle() + "_" + dateFormatString;
					payload.setAnalyticsTitle(title);

					try {
						// get() blocks this worker thread until Glide has produced the bitmap or
						// failed, and the disk cache strategy keeps the downloaded source.
						Bitmap bitmap = Glide
							.with(NotificationCarouselService.this)
							.load(FontLoader.resolveUrl(getApplicationContext(), payload.getImageUrl()))
							.asBitmap()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.into(-1, -1)
							.get();

						if (bitmap == null) {
                            iterator.remove();
                            continue;
                        }

						loadedBitmaps.add(bitmap);
					} catch (Exception e) {
                        iterator.remove();
						continue;
					}
				}

				// A carousel needs at least two images. Three payloads with two failed downloads
				// leave one bitmap, and the service stops instead of showing a single image.
				if (loadedBitmaps.size() >= 2) {
					// Uses the same monitor as the synchronized showAdjacentImage, so a button tap
					// never sees the new payloads without their bitmaps.
					synchronized (NotificationCarouselService.this) {
						payloads = loadedPayloads;
						bitmaps = loadedBitmaps;
						showFirstImage();
					}
				} else {
					stopCarousel();
				}

				return null;
			}

		}.execute(json);
	}

	/**
	 * Tapping the notification opens MainActivity with the payload's target URL as data and the
	 * payload itself as an extra. The flags bring back an existing MainActivity and clear
	 * activities above it, instead of starting another.
	 */
	private PendingIntent createContentIntent(PushNotificationPayload payload) {
		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setAction("com.parse.push.intent.OPEN");
		notificationIntent.setData(Uri.parse(payload.getTargetUrl()));
		notificationIntent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD, payload);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// FLAG_UPDATE_CURRENT refreshes the extras when an equal pending intent already exists for
		// request code 1234.
		return PendingIntent.getActivity(
		this, 1234, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	private void startCarousel(String json) {
		if(TextUtils.isEmpty(json)) {
			stopCarousel();
			return;
		}

		// 1) Setup Notification
		setupNotification();

		loadPayloads(json);
	}

	/**
	 * Builds the remote views and builder once per start. showFirstImage and showAdjacentImage
	 * only fill them in, so this must run before the background task finishes.
	 */
	private void setupNotification() {
		// Prepare custom layout
		Intent previous = new Intent(this, NotificationCarouselService.class);
		previous.setAction("com.calvitra.catalog.intent.CAROUSEL_PREVIOUS_IMAGE");
		Intent next = new Intent(this, NotificationCarouselService.class);
		next.setAction("com.calvitra.catalog.intent.CAROUSEL_NEXT_IMAGE");
		Intent stopServiceIntent = new Intent(this, NotificationCarouselService.class);
		stopServiceIntent.setAction("com.calvitra.catalog.intent.CAROUSEL_STOP_SERVICE");

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        final int smallIcon = DrawableIds.SMALL_ICON;

		// Set up custom notification layout
		remoteViews = new RemoteViews(getPackageName(),
			LayoutRes.CAROUSEL_NOTIFICATION
        );
		// Each button press re-enters onStartCommand with its action, which then calls
		// showAdjacentImage.
		remoteViews.setOnClickPendingIntent(ResourceIdsPrimary.PREVIOUS_BUTTON,
			PendingIntent.getService(NotificationCarouselService.this, 1234, previous, PendingIntent.FLAG_IMMUTABLE));
		remoteViews.setOnClickPendingIntent(ResourceIdsPrimary.NEXT_BUTTON,
			PendingIntent.getService(NotificationCarouselService.this, 1234, next, PendingIntent.FLAG_IMMUTABLE));

		int accentColor = ContextCompat.getColor(getApplicationContext(), ColorRes.ACCENT);
		// Dismissing the notification fires the stop intent through the delete intent, which ends
		// the service.
		notificationBuilder = new NotificationCompat.Builder(NotificationCarouselService.this, "UL-Notification")
			.setSmallIcon(smallIcon)
			.setColor(accentColor)
			.setAutoCancel(true)
			.setPriority(NotificationCompat.PRIORITY_MAX)
			.setDeleteIntent(PendingIntent.getService(NotificationCarouselService.this, 1234, stopServiceIntent, PendingIntent.FLAG_IMMUTABLE))
			.setStyle(new NotificationCompat.BigPictureStyle());
	}

	/**
	 * Runs on the background thread while holding the service monitor. It resets the carousel to
	 * the first image and posts the notification.
	 */
	private void showFirstImage() {
		if (bitmaps == null || bitmaps.isEmpty() || this.payloads == null || this.payloads.isEmpty()) {
			stopCarousel();
			return;
		}

		currentIndex = 0;

		PushNotificationPayload payload = payloads.get(currentIndex);

		remoteViews.setImageViewBitmap(ResourceIdsPrimary.CAROUSEL_IMAGE, bitmaps.get(currentIndex));
		remoteViews.setTextViewText(ResourceIdsPrimary.TITLE_TEXT, payload.getTitle());
		remoteViews.setTextViewText(ResourceIdsPrimary.MESSAGE_TEXT, payload.getMessage());

		notificationBuilder
			.setWhen(System.currentTimeMillis())
			.setContentTitle(payload.getTitle())
			.setContentText(payload.getMessage())
			.setContentIntent(createContentIntent(payload));

		// Display notification
		final Notification notification = notificationBuilder.build();
		// The custom layout with the image, texts and buttons becomes the expanded view, while the
		// builder's title and text fill the collapsed one.
		notification.bigContentView = remoteViews;

		// Every update posts under the same id 1234, so the notification is replaced in place
		// rather than duplicated.
		notificationManager.notify(1234, notification);

		// The seen flag makes each image report one view per loaded list, even when the user pages
		// past it again.
		if (!payload.isSeen()) {
			// track "displayed" analytics event
			AnalyticsTracker.trackBannerView("PushNotification",
					currentIndex, "1234", payload.getAnalyticsTitle());
			payload.setSeen(true);
		}
	}

	private void stopCarousel() {
		stopSelf();
	}

	/**
	 * Wraps around both ends. With three images, previous from index 0 goes to 2, and next from
	 * index 2 goes back to 0.
	 */
	private synchronized void showAdjacentImage(final String action) {
		if (bitmaps == null || bitmaps.isEmpty() || this.payloads == null || this.payloads.isEmpty()) {
			// Nothing is loaded, for example after the process was recreated or while a load is
			// still running. The saved JSON is loaded again and the requested step is dropped, so
			// the first image appears once loading succeeds.
			restoreFromCache();

			return;
		}

		// 3) Show next or previous image
		switch (action) {
			case "com.calvitra.catalog.intent.CAROUSEL_PREVIOUS_IMAGE": {
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = bitmaps.size() - 1;
				}
			}; break;

			case "com.calvitra.catalog.intent.CAROUSEL_NEXT_IMAGE": {
				currentIndex++;
				if (currentIndex >= bitmaps.size()) {
					currentIndex = 0;
				}
			}; break;

			// Callers pass only the two navigation actions, so this stops the service only for an
			// unexpected action.
			default: {
				stopCarousel(); return;
			}
		}

		PushNotificationPayload payload = payloads.get(currentIndex);

		remoteViews.setImageViewBitmap(ResourceIdsPrimary.CAROUSEL_IMAGE, bitmaps.get(currentIndex));
		remoteViews.setTextViewText(ResourceIdsPrimary.TITLE_TEXT, payload.getTitle());
		remoteViews.setTextViewText(ResourceIdsPrimary.MESSAGE_TEXT, payload.getMessage());

		// The when timestamp is left as showFirstImage set it, so paging does not change the
		// notification time.
		notificationBuilder
			.setContentTitle(payload.getTitle())
			.setContentText(payload.getMessage())
			.setContentIntent(createContentIntent(payload));

		final Notification notification = notificationBuilder.build();
		notification.bigContentView = remoteViews;

		// Show notification
		notificationManager.notify(1234, notification);

		if (!payload.isSeen()) {
			// track "displayed" analytics event
            AnalyticsTracker.trackBannerView("PushNotification",
                    currentIndex, "1234", payload.getAnalyticsTitle());
			payload.setSeen(true);
		}
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * START_STICKY lets the system recreate the service after its process is killed. The
	 * recreation delivers a null intent, which the first branch turns into a restore.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent == null) {
			// We have been auto-restored. Restore from the saved payload
			restoreFromCache();

			return START_STICKY;
		}

		String action = intent.getAction();
		switch (action) {
			case "com.calvitra.catalog.intent.CAROUSEL_START_SERVICE": {
				String json = intent.getStringExtra(PushNotificationConstants.CAROUSEL_NOTIFICATION_PAYLOAD);
				// A fresh push always goes through the duplicate check, even if an earlier restore
				// set the flag.
				skipCache = false;
				startCarousel(json);

			}; break;

			case "com.calvitra.catalog.intent.CAROUSEL_NEXT_IMAGE":
			case "com.calvitra.catalog.intent.CAROUSEL_PREVIOUS_IMAGE": {
				showAdjacentImage(action);

			}; break;

			// Sent by the delete intent when the notification is dismissed.
			case "com.calvitra.catalog.intent.CAROUSEL_STOP_SERVICE": {
				stopCarousel();

			}; break;

			default: {
				stopCarousel();

			}; break;
		}
		return START_STICKY;
	}
}
