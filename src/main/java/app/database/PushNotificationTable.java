/*
 * Lists the push_notifications columns and converts a PushNotificationPayload into the
 * ContentValues for one stored notification.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.data.home.PushNotificationPayload;

public abstract class PushNotificationTable {

    public static final String[] COLUMNS = new String[]{"_id",
            "type",
            "title",
            "message",
            "image_url",
            "target_url",
            "timestamp",
            "wake_time"};

    public static ContentValues toContentValues(PushNotificationPayload payload) {
        ContentValues values = new ContentValues();
        // Unlike button rows, the _id here comes from the payload. Since _id is the primary key,
        // storing two payloads with the same id conflicts. Button rows refer back to this value
        // through notification_id.
        values.put("_id", payload.getId());
        values.put("type", payload.getType());
        values.put("title", payload.getTitle());
        values.put("message", payload.getMessage());
        values.put("image_url", payload.getImageUrl());
        values.put("target_url", payload.getTargetUrl());
        values.put("timestamp", payload.getTimestamp());
        values.put("wake_time", payload.getWakeTime());
        return values;
    }
}
