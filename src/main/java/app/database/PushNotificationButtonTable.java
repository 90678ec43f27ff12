/*
 * Lists the push_notifications_buttons columns and converts a PushNotificationButton into
 * ContentValues for that table.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.data.home.PushNotificationButton;

public abstract class PushNotificationButtonTable {

    public static final String[] COLUMNS = new String[]{"_id",
            "label",
            "action",
            "icon",
            "notification_id"};

    /**
     * _id is left out so that SQLite assigns it through AUTOINCREMENT. notification_id links the
     * button to its push_notifications row.
     */
    public static ContentValues toContentValues(PushNotificationButton button) {
        ContentValues values = new ContentValues();
        values.put("label", button.getLabel());
        values.put("action", button.getAction());
        values.put("icon", button.getIcon());
        values.put("notification_id", button.getNotificationId());
        return values;
    }
}
