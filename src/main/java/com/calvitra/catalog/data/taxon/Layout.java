package com.calvitra.catalog.data.taxon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a product property shows in one place of the product page; only whether it is hidden.
 */
public class Layout implements Parcelable {
    private boolean hidden;

    protected Layout(Parcel in) {
        hidden = in.readByte() != 0;
    }

    public static final Creator<Layout> CREATOR = new Creator<Layout>() {
        @Override
        public Layout createFromParcel(Parcel in) {
            return new Layout(in);
        }

        @Override
        public Layout[] newArray(int size) {
            return new Layout[size];
        }
    };

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hidden ? 1 : 0));
    }
}
