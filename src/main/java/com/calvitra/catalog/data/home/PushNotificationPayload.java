/*
 * Models a push notification: its text, image and target URLs, an optional coupon JSON string,
 * buttons, timestamps and a seen flag. Four constructors fill different sets of fields. Two of
 * them take the id and timestamp from the clock and get analyticsTitle from the title through
 * AppUtils, while the other two take the id from the caller. The object moves between Android
 * components as a Parcel, and the read and write orders must match field for field.
 */
package com.calvitra.catalog.data.home;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.analytics.AppUtils;

public class PushNotificationPayload implements Parcelable {

    private String type;
    private String analyticsTitle;
    private String title;
    private String message;
    private int id;
    private long timestamp;
    private boolean isSeen;

    @SerializedName("image_url")
    private String imageUrl;

    @SerializedName("target_url")
    private String targetUrl;

    private String couponJson;
    private long wakeTime;

    private ArrayList<PushNotificationButton> buttons;

    private String bsftMessageUuid;

    public PushNotificationPayload(String type, String title, String message, String imageUrl, String targetUrl) {
        // Taking the millis modulo Integer.MAX_VALUE gives a value that fits an int and is not
        // negative: 2147483650 % 2147483647 is 3. Two payloads made in the same millisecond get
        // the same id.
        this.id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        this.type = type;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.timestamp = System.currentTimeMillis();
        // wakeTime is set to zero, as in the two constructors that take a bsftMessageUuid; only
        // the constructor taking an id and a wakeTime accepts another value, and setWakeTime can
        // change it later.
        this.wakeTime = 0;
        this.analyticsTitle = AppUtils.toAnalyticsTitle(title);
    }

    /**
     * Takes id and wakeTime from the caller and leaves type, analyticsTitle, buttons and
     * bsftMessageUuid null and timestamp at 0.
     */
    public PushNotificationPayload(int id, String title, String message, String imageUrl, String targetUrl, long wakeTime) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.wakeTime = wakeTime;
    }

    /**
     * Takes id, buttons and analyticsTitle as given, without calling AppUtils, and leaves type
     * null and timestamp at 0.
     */
    public PushNotificationPayload(String bsftMessageUuid, int id, String title, String message, String imageUrl,
                                   String targetUrl, ArrayList<PushNotificationButton> buttons, String analyticsTitle) {
        this.id = id;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.buttons = buttons;
        this.analyticsTitle = analyticsTitle;
        this.bsftMessageUuid = bsftMessageUuid;
        this.wakeTime = 0;
    }

    /**
     * Builds the payload from string data. The buttons arrive as a JSON array string and are
     * parsed, while couponJson is kept as raw text. The id and the timestamp come from two
     * separate clock reads, so they can differ by a millisecond.
     */
    public PushNotificationPayload(String bsftMessageUuid, String type, String title, String message, String imageUrl, String targetUrl, String jsonButtons, String couponJson) {
        this.bsftMessageUuid = bsftMessageUuid;
        this.id = (int) (System.currentTimeMillis() % Integer.MAX_VALUE);
        this.type = type;
        this.title = title;
        this.message = message;
        this.imageUrl = imageUrl;
        this.targetUrl = targetUrl;
        this.couponJson = couponJson;
        this.buttons = convertJsonToArrayList(jsonButtons);
        this.timestamp = System.currentTimeMillis();
        this.wakeTime = 0;
        this.analyticsTitle = AppUtils.toAnalyticsTitle(title);
    }

    /**
     * Parses a JSON array of button objects with Gson. The TypeToken makes each element a
     * PushNotificationButton rather than a generic map. Null or empty input returns null rather
     * than an empty list, so getButtons can return null, and malformed JSON makes Gson throw out
     * of the constructor.
     */
    private ArrayList<PushNotificationButton> convertJsonToArrayList(String jsonButtons) {
        if (!TextUtils.isEmpty(jsonButtons)) {
            Gson gson = new GsonBuilder().create();
            Type type = new TypeToken<ArrayList<PushNotificationButton>>() {

            }.getType();
            return gson.fromJson(jsonButtons, type);
        }

        return null;
    }

    /**
     * Reads in the exact order writeToParcel writes: the int id, six strings, two longs, the
     * button list, then bsftMessageUuid. isSeen is not in the parcel, so it comes back false.
     */
    public PushNotificationPayload(Parcel in) {
        id = in.readInt();
        type = in.readString();
        title = in.readString();
        message = in.readString();
        imageUrl = in.readString();
        targetUrl = in.readString();
        couponJson = in.readString();
        analyticsTitle = in.readString();
        timestamp = in.readLong();
        wakeTime = in.readLong();
        // createTypedArrayList gives back null for a list that writeTypedList wrote as null.
        buttons = in.createTypedArrayList(PushNotificationButton.CREATOR);
        bsftMessageUuid = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeString(imageUrl);
        dest.writeString(targetUrl);
        dest.writeString(couponJson);
        dest.writeString(analyticsTitle);
        dest.writeLong(timestamp);
        dest.writeLong(wakeTime);
        dest.writeTypedList(buttons);
        dest.writeString(bsftMessageUuid);
    }

    public static Creator<PushNotificationPayload> CREATOR = new Creator<PushNotificationPayload>() {
        @Override
        public PushNotificationPayload createFromParcel(Parcel source) {
            return new PushNotificationPayload(source);
        }

        @Override
        public PushNotificationPayload[] newArray(int size) {
            return new PushNotificationPayload[size];
        }
    };

    public String getAnalyticsTitle() {
        return analyticsTitle;
    }

    public ArrayList<PushNotificationButton> getButtons() {
        return buttons;
    }

    public String getCouponJson() {
        return couponJson;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public long getWakeTime() {
        return wakeTime;
    }

    public boolean isSeen() {
        return isSeen;
    }

    public void setAnalyticsTitle(String analyticsTitle) {
        this.analyticsTitle = analyticsTitle;
    }

    public void setButtons(ArrayList<PushNotificationButton> buttons) {
        this.buttons = buttons;
    }

    public void setSeen(boolean isSeen) {
        this.isSeen = isSeen;
    }

    public void setWakeTime(long wakeTime) {
        this.wakeTime = wakeTime;
    }

    public String getBsftMessageUuid() {
        return bsftMessageUuid;
    }
}
