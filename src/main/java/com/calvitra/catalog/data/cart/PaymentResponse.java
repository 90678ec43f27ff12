/*
 * Holds a chosen payment method's id and name plus an optional redirect URL, and can be parcelled.
 * It is built either from a parcel or from a WalletPayResponse.
 */
package com.calvitra.catalog.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

public class PaymentResponse implements Parcelable {

    private int paymentMethodId;
    private String paymentMethodName;
    private String redirectUrl;

    /**
     * Reads in the same order writeToParcel writes: id, name, then URL.
     */
    protected PaymentResponse(Parcel in) {
        paymentMethodId = in.readInt();
        paymentMethodName = in.readString();
        redirectUrl = in.readString();
    }

    /**
     * Copies the wallet's payment method id and name; the wallet path has no redirect, so
     * getRedirectUrl returns null for these instances.
     */
    public PaymentResponse(WalletPayResponse response) {
        this.paymentMethodId = response.getPaymentMethodId();
        this.paymentMethodName = response.getWalletName();
        this.redirectUrl = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentMethodId);
        dest.writeString(paymentMethodName);
        dest.writeString(redirectUrl);
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getPaymentMethodName() {
        return paymentMethodName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public static final Parcelable.Creator<PaymentResponse> CREATOR = new Parcelable.Creator<PaymentResponse>() {
        @Override
        public PaymentResponse createFromParcel(Parcel in) {
            return new PaymentResponse(in);
        }

        @Override
        public PaymentResponse[] newArray(int size) {
            return new PaymentResponse[size];
        }
    };
}
