/*
 * A data-less IVoucher item with view type 2 that can sit in the same list as vouchers and
 * coupons. Its parcel form is empty, so writeToParcel writes nothing and the parcel constructor
 * reads nothing.
 */
package com.calvitra.catalog.api2.model2.voucher;

import android.os.Parcel;

import com.calvitra.catalog.interfaces.IVoucher;

public class VoucherLoginBanner implements IVoucher {

    @Override
    public int getViewType() {
        return 2;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writing nothing keeps this in step with the parcel constructor, which also reads nothing.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
    }

    public VoucherLoginBanner() {
    }

    protected VoucherLoginBanner(Parcel in) {
    }

    public static final Creator<VoucherLoginBanner> CREATOR = new Creator<VoucherLoginBanner>() {
        @Override public VoucherLoginBanner createFromParcel(Parcel source) {
            return new VoucherLoginBanner(source);
        }

        @Override public VoucherLoginBanner[] newArray(int size) {
            return new VoucherLoginBanner[size];
        }
    };
}
