/*
 * Describes an inspiration card that carries only the fields inherited from BaseInspiration, with
 * an empty banner analytics suffix and a null creator. The parcel order is id, type, card size,
 * then the seen flag as one byte, and the constructor reads them back in that order.
 */
package com.calvitra.catalog.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticInspiration extends BaseInspiration {

    /**
     * Sets only the type; the other inherited fields keep whatever defaults BaseInspiration gives
     * them.
     */
    public StaticInspiration(String inspirationType) {
        type = inspirationType;
    }

    protected StaticInspiration(Parcel in) {
        id = in.readInt();
        type = in.readString();
        cardSize = in.readString();
        isSeen = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(type);
        dest.writeString(cardSize);
        dest.writeByte((byte) (isSeen ? 1 : 0));
    }

    @Override
    public String getBannerAnalyticsSuffix() {
        return "";
    }

    @Override
    public Inspiration.InspirationCreator getCreator() {
        return null;
    }

    public static final Parcelable.Creator<StaticInspiration> CREATOR = new Parcelable.Creator<StaticInspiration>() {
        @Override
        public StaticInspiration createFromParcel(Parcel in) {
            return new StaticInspiration(in);
        }

        @Override
        public StaticInspiration[] newArray(int size) {
            return new StaticInspiration[size];
        }
    };
}
