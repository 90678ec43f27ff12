/*
 * Describes one action button of a push notification: its label, action, icon and the id of the
 * notification it belongs to. It is Parcelable, and PushNotificationPayload also builds lists of
 * buttons from JSON with Gson, which fills the four fields by their names.
 */
package com.calvitra.catalog.data.home;

import android.os.Parcel;
import android.os.Parcelable;

public class PushNotificationButton implements Parcelable {

    private String label;
    private String action;
    private String icon;
    private int pushNotificationId;

    public PushNotificationButton(String label, String action, String icon, int pushNotificationId) {
        this.label = label;
        this.action = action;
        this.icon = icon;
        this.pushNotificationId = pushNotificationId;
    }

    /**
     * Reads the id first and then label, action and icon, the same order writeToParcel uses. This
     * differs from the argument order of the public constructor, so both Parcel methods must
     * change together.
     */
    public PushNotificationButton(Parcel in) {
        pushNotificationId = in.readInt();
        label = in.readString();
        action = in.readString();
        icon = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pushNotificationId);
        dest.writeString(label);
        dest.writeString(action);
        dest.writeString(icon);
    }

    public static Creator<PushNotificationButton> CREATOR = new Creator<PushNotificationButton>() {
        @Override
        public PushNotificationButton createFromParcel(Parcel source) {
            return new PushNotificationButton(source);
        }

        @Override
        public PushNotificationButton[] newArray(int size) {
            return new PushNotificationButton[size];
        }
    };

    public String getAction() {
        return action;
    }

    public String getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getNotificationId() {
        return pushNotificationId;
    }

    /**
     * Only the id can change after construction; label, action and icon stay as they were built.
     */
    public void setNotificationId(int pushNotificationId) {
        this.pushNotificationId = pushNotificationId;
    }
}
