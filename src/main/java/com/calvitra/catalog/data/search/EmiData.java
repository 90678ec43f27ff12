/*
 * Describes one lender's EMI offer: a lender name, a message and a list of installment options.
 * Gson maps it from JSON and it travels between Android components as a Parcelable.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EmiData implements Parcelable {
    private String lender;
    private String message;
    @SerializedName("options")
    private List<EmiOption> emiOption;

    /**
     * Reads lender, then message, then the option list, matching the write order in writeToParcel.
     * Each option is rebuilt through EmiOption.CREATOR, so EmiOption's own read and write order
     * must also agree.
     */
    protected EmiData(Parcel in) {
        lender = in.readString();
        message = in.readString();
        emiOption = in.createTypedArrayList(EmiOption.CREATOR);
    }

    public static final Creator<EmiData> CREATOR = new Creator<EmiData>() {
        @Override
        public EmiData createFromParcel(Parcel in) {
            return new EmiData(in);
        }

        @Override
        public EmiData[] newArray(int size) {
            return new EmiData[size];
        }
    };

    public List<EmiOption> getEmiOptionList() {
        return emiOption;
    }

    public String getLenderName() {
        return lender;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(lender);
        dest.writeString(message);
        dest.writeTypedList(emiOption);
    }
}
