/*
 * A notification message that Gson fills from JSON keys such as "image_url" and "deep_link_url"
 * and that can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the seven strings in the same order, or fields come back swapped after
 * unparceling.
 */
package com.calvitra.catalog.pushnotifications;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Message implements Parcelable {

    /**
     * Rebuilds messages through the Parcel constructor. This is how the Android framework
     * recreates them from a Parcel.
     */
    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("notification_type")
    private String notificationType;
    private String category;
    @SerializedName("content_text")
    private String contentText;
    @SerializedName("content_title")
    private String contentTitle;
    @SerializedName("big_content_title")
    private String bigContentTitle;
    @SerializedName("deep_link_url")
    private String deeplinkUrl;

    /**
     * The read order is imageUrl, notificationType, category, contentText, contentTitle,
     * deeplinkUrl, bigContentTitle. It differs from the field declaration order, but it must match
     * writeToParcel.
     */
    protected Message(Parcel in) {
        imageUrl = in.readString();
        notificationType = in.readString();
        category = in.readString();
        contentText = in.readString();
        contentTitle = in.readString();
        deeplinkUrl = in.readString();
        bigContentTitle = in.readString();
    }

    public String getBigContentTitle() {
        return bigContentTitle;
    }

    public String getCategory() {
        return category;
    }

    public String getContentText() {
        return contentText;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNotificationType() {
        return notificationType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageUrl);
        dest.writeString(notificationType);
        dest.writeString(category);
        dest.writeString(contentText);
        dest.writeString(contentTitle);
        dest.writeString(deeplinkUrl);
        dest.writeString(bigContentTitle);
    }

}
