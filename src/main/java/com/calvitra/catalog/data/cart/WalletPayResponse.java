/*
 * Carries the result of a wallet payment request: a payment method id, a wallet name and a
 * redirect URL, which are read only through getters. It is Parcelable so it can move between
 * Android components, and the Parcel constructor and writeToParcel must both use the same order:
 * the int first, then the two strings.
 */
package com.calvitra.catalog.data.cart;

import android.os.Parcel;
import android.os.Parcelable;

public class WalletPayResponse implements Parcelable {

    private int paymentMethodId;
    private String walletName;
    private String redirectUrl;

    public static final Creator<WalletPayResponse> CREATOR = new Creator<WalletPayResponse>() {
        @Override
        public WalletPayResponse createFromParcel(Parcel in) {
            return new WalletPayResponse(in);
        }

        @Override
        public WalletPayResponse[] newArray(int size) {
            return new WalletPayResponse[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a new field must go in
     * at the same position in both methods.
     */
    protected WalletPayResponse(Parcel in) {
        paymentMethodId = in.readInt();
        walletName = in.readString();
        redirectUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(paymentMethodId);
        dest.writeString(walletName);
        dest.writeString(redirectUrl);
    }

    public int getPaymentMethodId() {
        return paymentMethodId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getWalletName() {
        return walletName;
    }
}
