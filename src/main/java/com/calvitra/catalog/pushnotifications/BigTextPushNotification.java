package com.calvitra.catalog.pushnotifications;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.calvitra.catalog.data.home.PushNotificationPayload;

/**
 * Notification without a picture: the whole message is shown as expandable big text, with the title.
 */
public class BigTextPushNotification extends PushNotification {

    public BigTextPushNotification(Context context, PushNotificationPayload pushNotificationPayload) {
        super(context, pushNotificationPayload);
    }

    @Override
    public NotificationCompat.Style getNotificationStyle() {
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle()
                .bigText(mMessage).setBigContentTitle(mTitle);
        return style;
    }

}
