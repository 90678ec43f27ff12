/*
 * Shared keys and values for push notifications: JSON field names checked by BundleParser, intent
 * extra and action names used on pending intents, and the button icon and action names that
 * PushNotification matches. A sender and receiver only agree if both use these same strings.
 */
package com.calvitra.catalog.pushnotifications;

import com.calvitra.catalog.data.home.PushNotificationButton;
import com.calvitra.catalog.data.home.PushNotificationPayload;

public class PushNotificationConstants {

    public static final String TARGET_URL = "target_url";
    public static final String IMAGE_URL = "image_url";
    public static final String MESSAGE = "message";
    public static final String TITLE = "title";
    public static final String DEEPLINK_URL = "deep_link_url";
    public static final String TYPE = "type";
    public static final String TYPE_PERSONAL = "personal";
    public static final String LOCAL_NOTIFICATION = "local_pn";
    /**
     * Extra keys built from a class name plus a suffix make collisions with other extras on the
     * same intent unlikely.
     */
    public static final String PUSH_NOTIFICATION_PAYLOAD = PushNotificationPayload.class.getName() + "Payload";
    public static final String PUSH_NOTIFICATION_TO_SNOOZE_PAYLOAD = PushNotificationPayload.class.getName() + "PushNotificationToSnoozePayload";
    public static final String SNOOZED_PUSH_NOTIFICATION_PAYLOAD = PushNotificationPayload.class.getName() + "SnoozedPushNotificationPayload";
    public static final String CAROUSEL_NOTIFICATION_PAYLOAD = PushNotificationPayload.class.getName() + "CarouselNotificationPayload";

    public static final String CAROUSEL_DATA = "carousel_data";

    /**
     * Action set on the intent that opens MainActivity when the notification body is tapped.
     */
    public static final String PARSE_NOTIFICATION_OPEN_INTENT = "com.parse.push.intent.OPEN";

    public static final String BUTTONS = "buttons";
    public static final String SELECTED_BUTTON = PushNotificationButton.class.getName() + "SelectedButton";

    /**
     * Icon names that addButtons looks up to replace a button's default drawable.
     */
    public static final String BUTTON_ICON_PRODUCT = "product";
    public static final String BUTTON_ICON_CART = "cart";
    public static final String BUTTON_ICON_BLOG = "blog";
    public static final String BUTTON_ICON_LISTING = "listing";

    /**
     * Only these actions produce a button; any other action makes addButtons drop that button and
     * stop adding buttons.
     */
    public static final String BUTTON_ACTION_SNOOZE = "snooze";
    public static final String BUTTON_ACTION_OPEN_DEEPLINK = "open_deeplink";
    public static final String BUTTON_ACTION_SHARE = "share";

    /**
     * The value 2 is NotificationCompat.PRIORITY_MAX, the highest priority for notifications on
     * versions that predate channels.
     */
    public static final int NOTIFICATION_PRIORITY = 2;

    public static final String BSFT_MESSAGE_UUID = "bsft_message_uuid";
    public static final String BSFT_USER_UUID = "bsft_user_uuid";

    public final static String COUPON = "coupon";

}
