/*
 * Wraps an EMI lookup reply: a status string plus a nested Data that holds the no-cost flag and a
 * list of per-lender EmiData entries. Both levels are mapped by Gson and are Parcelable. Writing
 * the outer object writes Data through writeParcelable, which in turn writes each EmiData and its
 * EmiOption list.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EmiResponse implements Parcelable {
    private String status;
    private com.calvitra.catalog.data.search.EmiResponse.Data data;

    protected EmiResponse(Parcel in) {
        status = in.readString();
        // Reads data with Data's class loader, pairing with writeParcelable in writeToParcel.
        // writeParcelable records the class name before the contents so that the matching Creator
        // can be found on the way back.
        data = in.readParcelable(com.calvitra.catalog.data.search.EmiResponse.Data.class.getClassLoader());
    }

    public static final Creator<EmiResponse> CREATOR = new Creator<EmiResponse>() {
        @Override
        public EmiResponse createFromParcel(Parcel in) {
            return new EmiResponse(in);
        }

        @Override
        public EmiResponse[] newArray(int size) {
            return new EmiResponse[size];
        }
    };

    public com.calvitra.catalog.data.search.EmiResponse.Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeParcelable(data, flags);
    }

    public static class Data implements Parcelable {

        @SerializedName("no_cost_emi_active")
        private boolean isNoCostEmiActive;
        @SerializedName("emi_options")
        private List<EmiData> emiData = new ArrayList<>();

        protected Data(Parcel in) {
            // The flag travels as a byte: writeToParcel sends 1 for true and 0 for false, and any
            // non-zero byte reads back as true. The typed list follows it in both methods.
            isNoCostEmiActive = in.readByte() != 0;
            emiData = in.createTypedArrayList(EmiData.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public List<EmiData> getEmiData() {
            return emiData;
        }

        public boolean isNoCostEmiActive() {
            return isNoCostEmiActive;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isNoCostEmiActive ? 1 : 0));
            dest.writeTypedList(emiData);
        }
    }
}
