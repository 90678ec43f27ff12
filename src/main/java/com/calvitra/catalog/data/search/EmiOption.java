/*
 * Holds the figures of one installment plan as read by Gson from the SerializedName keys, and
 * moves them through a Parcel. Amounts are ints and only the rate is a double. The parcel
 * constructor reads nine values in the exact order writeToParcel writes them.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class EmiOption implements Parcelable {
    private int emi;
    private double rate;
    private int tenure;
    private int downpayment;
    @SerializedName("minimum")
    private int minimumPurchase;
    @SerializedName("processing_fee")
    private int processingFee;
    private int discount;
    @SerializedName("interest_amount")
    private int interestAmount;
    @SerializedName("total_payment")
    private int totalPayment;

    /**
     * The readDouble for rate sits between two readInt calls, here and in writeToParcel; moving
     * either call shifts every later field.
     */
    protected EmiOption(Parcel in) {
        emi = in.readInt();
        rate = in.readDouble();
        tenure = in.readInt();
        downpayment = in.readInt();
        minimumPurchase = in.readInt();
        processingFee = in.readInt();
        discount = in.readInt();
        interestAmount = in.readInt();
        totalPayment = in.readInt();
    }

    public static final Creator<EmiOption> CREATOR = new Creator<EmiOption>() {
        @Override
        public EmiOption createFromParcel(Parcel in) {
            return new EmiOption(in);
        }

        @Override
        public EmiOption[] newArray(int size) {
            return new EmiOption[size];
        }
    };

    public int getDiscount() {
        return discount;
    }

    public int getDownPayment() {
        return downpayment;
    }

    public int getEmi() {
        return emi;
    }

    public int getInterestAmount() {
        return interestAmount;
    }

    /**
     * Returns the double rate as received; no scaling or rounding is applied here.
     */
    public double getInterestRate() {
        return rate;
    }

    public int getMinimumPurchaseValue() {
        return minimumPurchase;
    }

    public int getProcessingFee() {
        return processingFee;
    }

    public int getTenure() {
        return tenure;
    }

    /**
     * Net interest after the discount. For example, interestAmount 1200 and discount 200 give
     * 1000. No clamping is done, so a discount larger than the interest gives a negative number.
     */
    public int getTotalInterest() {
        return interestAmount - discount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(emi);
        dest.writeDouble(rate);
        dest.writeInt(tenure);
        dest.writeInt(downpayment);
        dest.writeInt(minimumPurchase);
        dest.writeInt(processingFee);
        dest.writeInt(discount);
        dest.writeInt(interestAmount);
        dest.writeInt(totalPayment);
    }
}
