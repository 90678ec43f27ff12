/*
 * Wraps a voucher list response as a ULResponse subclass with a nested Data object that holds the
 * Voucher list. Gson fills data from JSON. When parceled, the outer object writes Data as a
 * Parcelable and Data writes its list as a typed list, which is read back with Voucher.CREATOR.
 * This class writes only the data field to the parcel.
 */
package com.calvitra.catalog.api2.model2.voucher;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.List;

public class VouchersResponse extends ULResponse implements Parcelable {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class so readParcelable can rebuild Data with its class
        // loader; a null data is written and read back as null.
        dest.writeParcelable(this.data, flags);
    }

    protected VouchersResponse(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<VouchersResponse> CREATOR = new Creator<VouchersResponse>() {
        @Override public VouchersResponse createFromParcel(Parcel source) {
            return new VouchersResponse(source);
        }

        @Override public VouchersResponse[] newArray(int size) {
            return new VouchersResponse[size];
        }
    };

    /**
     * Holds the voucher list from the response's data object.
     */
    public static class Data implements Parcelable {
        private List<Voucher> vouchers;

        public List<Voucher> getVouchers() {
            return vouchers;
        }

        @Override public int describeContents() {
            return 0;
        }

        @Override public void writeToParcel(Parcel dest, int flags) {
            // A null list is written as a length of -1, and createTypedArrayList then returns
            // null, so null survives the round trip.
            dest.writeTypedList(this.vouchers);
        }

        protected Data(Parcel in) {
            // Must use Voucher.CREATOR to match the typed list written by writeToParcel.
            this.vouchers = in.createTypedArrayList(Voucher.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}
