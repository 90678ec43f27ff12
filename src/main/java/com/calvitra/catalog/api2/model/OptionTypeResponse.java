/*
 * Acts as a ProductFilter2 whose properties are the held InspirationProperty list and whose range
 * types are null. cloneFilter builds a new instance from the given properties only, ignores the
 * range types and leaves status null. For parcelling, a presence byte comes before the list so
 * that a null list and an empty one survive the round trip as different values.
 */
package com.calvitra.catalog.api2.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.callbacks.ProductFilter2;

public class OptionTypeResponse implements Serializable, Parcelable, ProductFilter2 {

    private String status;
    private List<InspirationProperty> inspirationOptionList = new ArrayList<>();

    public static final Creator<OptionTypeResponse> CREATOR = new Creator<OptionTypeResponse>() {
        @Override
        public OptionTypeResponse createFromParcel(Parcel source) {
            return new OptionTypeResponse(source);
        }

        @Override
        public OptionTypeResponse[] newArray(int size) {
            return new OptionTypeResponse[size];
        }
    };

    public OptionTypeResponse(List<InspirationProperty> optionList) {
        this.inspirationOptionList = optionList;
    }

    protected OptionTypeResponse(Parcel in) {
        status = in.readString();
        // A byte of 1 means a list follows, which is read with the InspirationProperty class
        // loader; any other byte leaves the list null.
        byte tmpInspirationOptionList = in.readByte();
        if (tmpInspirationOptionList == 1) {
            inspirationOptionList = new ArrayList<>();
            in.readList(this.inspirationOptionList, InspirationProperty.class.getClassLoader());
        } else {
            inspirationOptionList = null;
        }
    }

    @Override
    public OptionTypeResponse cloneFilter(List properties, List rangeTypes) {
        return new OptionTypeResponse(properties);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public List<InspirationProperty> getProperties() {
        return inspirationOptionList;
    }

    @Override
    public List<RangeType> getRangeTypes() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // The byte written here is the flag the Parcel constructor tests before it reads the list.
        if (inspirationOptionList == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeList(inspirationOptionList);
        }
    }

}
