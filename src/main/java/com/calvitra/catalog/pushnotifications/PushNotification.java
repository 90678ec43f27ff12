/*
 * Builds and posts a system notification from a title, message, target link, image link and
 * optional action buttons; subclasses only supply the visual style. Each instance takes a
 * notification id from the clock, and every pending intent it creates carries a payload rebuilt
 * from the same fields. That way whatever opens the app or handles a button click can see which
 * notification it came from. showNotification is the single entry point, assembling content,
 * buttons, priority and channel before posting.
 */
package com.calvitra.catalog.pushnotifications;

import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.StringRes;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.data.home.PushNotificationButton;
import com.calvitra.catalog.data.home.PushNotificationPayload;
import com.calvitra.catalog.receiver.NotificationButtonReceiver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

import logging.Logger;

import app.analytics.AppUtils;

/**
 * Helper class to show notification to user from received payload
 */
public abstract class PushNotification {

    /**
     * Posting and channel creation both use this id, so the channel must exist under it before
     * notify.
     */
    private static final String CHANNEL_ID = "UL-Notification";
    protected String analyticsTitle;

    protected Context mContext;
    protected String mTitle;
    protected String mMessage;
    protected String mTargetUrl;
    protected String mImageUrl;
    protected ArrayList<PushNotificationButton> mButtons;
    /**
     * Used both as the id passed to notify and as the base request code of every pending intent
     * this instance creates.
     */
    protected int notificationId;
    protected String bsftMessageUuid;
    private static final String CHANNEL_NAME = "General notifications";

    public PushNotification(Context context, String title, String message, String targetUrl, String imageUrl,
                             String buttons) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mTargetUrl = targetUrl;
        mImageUrl = imageUrl;
        mButtons = convertJsonToArrayList(buttons);
        // The modulo keeps the clock value within the non-negative int range before the cast.
        notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        analyticsTitle = AppUtils.toAnalyticsTitle(mTitle);
    }

    /**
     * To create PN without Image Url
     */
    public PushNotification(Context context, String title, String message,
                            String targetUrl, String buttons) {
        mContext = context;
        mTitle = title;
        mMessage = message;
        mTargetUrl = targetUrl;
        mImageUrl = null;
        mButtons = convertJsonToArrayList(buttons);
        notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        analyticsTitle = AppUtils.toAnalyticsTitle(mTitle);
    }

    /**
     * Constructor to create a Notification using Payload Object
     */
    public PushNotification(Context context, PushNotificationPayload payload) {
        mContext = context;
        mTitle = payload.getTitle();
        mMessage = payload.getMessage();
        mTargetUrl = payload.getTargetUrl();
        mImageUrl = payload.getImageUrl();
        // Buttons come straight from the payload here, unlike the String constructors, which parse
        // JSON, so this list can be null; showNotification checks for that.
        mButtons= payload.getButtons();
        notificationId = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        analyticsTitle = AppUtils.toAnalyticsTitle(mTitle);
        bsftMessageUuid = payload.getBsftMessageUuid();
    }

    /**
     * Each button gets a default icon and label from its action. The label is replaced by the
     * button's own label when non-empty, and the icon by an iconMap entry matching the button's
     * icon name. Counter starts at 1, so every button's request code differs from the content
     * intent's notificationId.
     */
    private void addButtons(NotificationCompat.Builder notificationBuilder) {
        HashMap<String, Integer> iconMap = new HashMap<>();
        iconMap.put(PushNotificationConstants.BUTTON_ICON_PRODUCT, DrawableIds.ic_product);
        iconMap.put(PushNotificationConstants.BUTTON_ICON_CART, DrawableIds.ic_cart);
        iconMap.put(PushNotificationConstants.BUTTON_ICON_BLOG, DrawableIds.ic_blog);
        iconMap.put(PushNotificationConstants.BUTTON_ICON_LISTING, DrawableIds.ic_listing);
        int counter = 0;
        for (PushNotificationButton button : mButtons) {
            counter = counter + 1;
            int icon;
            String defaultLabel;
            String action = button.getAction();
            final String actualIcon = button.getIcon();
            if (PushNotificationConstants.BUTTON_ACTION_SNOOZE.equals(action)) {
                icon = DrawableIds.ic_snooze;
                defaultLabel = mContext.getString(StringRes.notification_button_snooze);
            } else if (PushNotificationConstants.BUTTON_ACTION_OPEN_DEEPLINK.equals(action)) {
                icon = DrawableIds.ic_product;
                defaultLabel = mContext.getString(StringRes.notification_button_open);
            } else if (PushNotificationConstants.BUTTON_ACTION_SHARE.equals(action)) {
                icon = DrawableIds.ic_share;
                defaultLabel = mContext.getString(StringRes.notification_button_share);
            } else {
                // A button with an unrecognized action is taken out of mButtons and the loop ends.
                // Buttons after it are not added, and the payloads built later see the shortened
                // list.
                mButtons.remove(button);
                break;
            }
            String buttonLabel = button.getLabel();
            if (!TextUtils.isEmpty(buttonLabel)) {
                defaultLabel = buttonLabel;
            }
            Integer finalIconName = iconMap.get(actualIcon);
            if (finalIconName != null) {
                icon = finalIconName;
            }
            notificationBuilder.addAction(icon,
                    defaultLabel, createPushButtonIntent(button, counter));
        }
    }

    /**
     * Converts the buttons JSON array to button objects
     *
     * @param payloadString JSON array of buttons, may be empty
     */
    private ArrayList<PushNotificationButton> convertJsonToArrayList(String payloadString) {
        ArrayList<PushNotificationButton> snoozeButtonDaos = new ArrayList<>();
        // A null or empty string gives an empty list rather than null.
        if (!TextUtils.isEmpty(payloadString)) {
            Gson gson = new Gson();
            snoozeButtonDaos = gson.fromJson(payloadString,
                    new TypeToken<ArrayList<PushNotificationButton>>() {
                    }.getType());
        }
        return snoozeButtonDaos;
    }

    private PendingIntent createPushButtonIntent(PushNotificationButton button, int counter) {
        Intent intent = new Intent(mContext, NotificationButtonReceiver.class);
        setNotificationDataForIntent(intent);
        intent.putExtra(PushNotificationConstants.SELECTED_BUTTON, button);
        // Adding counter gives each button its own request code, so FLAG_UPDATE_CURRENT does not
        // make buttons overwrite each other's extras.
        return PendingIntent.getBroadcast(mContext, notificationId + counter, intent,
                PendingIntent.FLAG_UPDATE_CURRENT
                        | PendingIntent.FLAG_IMMUTABLE);
    }

    public static int getNotificationIcon() {
        return DrawableIds.ic_notification;
    }

    private PendingIntent notificationContentIntent() {
        Intent intent = new Intent(mContext,
                MainActivity.class);
        intent.setAction(PushNotificationConstants.PARSE_NOTIFICATION_OPEN_INTENT);
        setNotificationDataForIntent(intent);
        // CLEAR_TOP with SINGLE_TOP brings back an existing MainActivity instead of stacking a new
        // one on top of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    private void setNotificationDataForIntent(Intent intent) {
        // The data URI is only set when there is a target link; the payload below is attached
        // either way.
        if (!TextUtils.isEmpty(mTargetUrl)) {
            intent.setData(Uri.parse(mTargetUrl));
        }
        // Carries the id and current fields, so whoever receives the intent can identify and
        // rebuild this notification.
        PushNotificationPayload pushNotificationPayload = new PushNotificationPayload(
                bsftMessageUuid,
                notificationId,
                mTitle, mMessage, mImageUrl, mTargetUrl,
                mButtons, analyticsTitle
        );
        intent.putExtra(PushNotificationConstants.PUSH_NOTIFICATION_PAYLOAD,
                pushNotificationPayload);
    }

    public String getAnalyticsTitle() {
        return analyticsTitle;
    }

    /**
     * The value shown as the notification's time; it is read only when showNotification runs.
     */
    public long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public int getNotificationId() {
        return notificationId;
    }

    public NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public abstract NotificationCompat.Style getNotificationStyle();

    /**
     * Subclasses must return a style, since it is applied before buttons and priority are added.
     */
    public void showNotification() {

        Logger.log("Rich ImageNotification");
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(mContext,CHANNEL_ID)
                .setContentTitle(mTitle)
                .setContentText(mMessage)
                .setContentIntent(notificationContentIntent())
                .setWhen(getCurrentTime())
                .setSmallIcon(getNotificationIcon())
                .setColor(ContextCompat.getColor(mContext, ColorRes.notification_accent))
                .setStyle(getNotificationStyle());

        // Buttons are skipped entirely when the list is null or empty.
        if (mButtons != null && !mButtons.isEmpty()) {
            addButtons(notificationBuilder);
        }

        notificationBuilder.setPriority(
                PushNotificationConstants.NOTIFICATION_PRIORITY);
        notificationBuilder.build();
        notificationBuilder.setAutoCancel(true);
        NotificationManager notificationManager = getNotificationManager(mContext);
        // The channel is created with high importance, so notifications posted to it can show with
        // heads-up behavior.
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(notificationChannel);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

}
