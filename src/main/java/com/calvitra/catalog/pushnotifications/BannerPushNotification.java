/*
 * A notification that shows a large picture below the title and summary, built from the base
 * notification's text and an already loaded bitmap.
 */
package com.calvitra.catalog.pushnotifications;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;

import com.calvitra.catalog.data.home.PushNotificationPayload;

public class BannerPushNotification extends PushNotification {

    /**
     * Already decoded, so building the style does no image loading of its own.
     */
    private Bitmap mBitmap;

    public BannerPushNotification(Context context, String title, String message, Bitmap bitmap, String targetUrl,
                                  String imageUrl, String buttons) {
        super(context, title, message, targetUrl, imageUrl, buttons);
        mBitmap = bitmap;
    }

    public BannerPushNotification(Context context, PushNotificationPayload pushNotificationPayload, Bitmap bitmap) {
        super(context, pushNotificationPayload);
        mBitmap = bitmap;
    }

    @Override
    public NotificationCompat.Style getNotificationStyle() {
        NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle()
                .bigPicture(mBitmap).setBigContentTitle(mTitle).setSummaryText(mMessage);
        return style;
    }

}
