/*
 * Shows a list of snooze durations for a notification and, when one is tapped, stamps the
 * notification payload from the launching intent with a wake time and hands it to
 * NotificationSnoozeService. populateMap must run before any click, because onListItemClick looks
 * the tapped label up in the map it builds.
 */
package com.calvitra.catalog.pushnotifications;

import app.res.LayoutRes;
import app.res.StringRes;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.service.NotificationSnoozeService;

import java.util.HashMap;

public class SnoozeTimePickerActivity extends ListActivity {

    /**
     * The notification button receiver launches this screen with this action. Clicks are ignored
     * when the activity was started with any other action.
     */
    public static final String SNOOZE_NOTIFICATION_INTENT = "com..calvitra.catalog.pushnotifications.SnoozeTimePickerActivity.SNOOZE_NOTIFICATION";
    /**
     * These are parallel arrays: entry i of the hours must match label i, because populateMap
     * pairs them by index.
     */
    int[] snoozeTimesInHours = {1, 2, 3, 6, 12};
    String[] snoozeDisplayValues = {"1 Hour", "2 Hours", "3 Hours", "6 Hours", "12 Hours"};
    ListView snoozeTimePicker;
    HashMap<String, Integer> snoozeTimeMap;

    private void populateMap() {
        snoozeTimeMap = new HashMap<>();
        for (int i = 0; i < snoozeDisplayValues.length; i++) {
            // Converts hours to milliseconds, e.g. 3 * 60 * 60 * 1000 = 10,800,000. The largest
            // entry, 12 hours, gives 43,200,000, well inside int range.
            snoozeTimeMap.put(snoozeDisplayValues[i], snoozeTimesInHours[i] * 60 * 60 * 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.snooze_time_screen);
        setTitle(getString(StringRes.snooze_time_screen_title));
        populateMap();
        snoozeTimePicker = getListView();
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(this, LayoutRes.snooze_time_text_view, snoozeDisplayValues);

        snoozeTimePicker.setAdapter(arrayAdapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        String valueFromList = snoozeDisplayValues[position];
        int timeMillis = snoozeTimeMap.get(valueFromList);
        if (SNOOZE_NOTIFICATION_INTENT.equals(getIntent().getAction())) {
            PushNotificationPayload payload = (PushNotificationPayload) getIntent().getParcelableExtra(PushNotificationConstants.PUSH_NOTIFICATION_TO_SNOOZE_PAYLOAD);
            // The wake time is an absolute epoch-millisecond moment: the tap time plus the chosen
            // delay.
            payload.setWakeTime(System.currentTimeMillis() + timeMillis);
            Intent intent = new Intent(this, NotificationSnoozeService.class);
            intent.setAction("com.calvitra.catalog.service.NotificationSnoozeService.SNOOZE_NOTIFICATION_INTENT");
            intent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_TO_SNOOZE_PAYLOAD, payload);
            startService(intent);
            // The picker closes only after the service has been handed the payload. When the
            // action did not match, a click leaves it open.
            finish();
        }
    }
}
