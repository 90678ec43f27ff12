/*
 * Holds one product option value, mapped by Gson and passed as a Parcelable, with setters for
 * building one in code. Equality and hashing use only the presentation strings, so values can be
 * compared or kept in hash-based collections by what they show.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OptionValue implements Parcelable {
    private String name;
    private String presentation;
    @SerializedName("swatch_url")
    private String swatchUrl;
    @SerializedName("option_type_presentation")
    private String optionTypePresentation;

    /**
     * Only presentation and optionTypePresentation are read, in the order writeToParcel writes
     * them. name and swatchUrl are not part of the parcel and stay null on the rebuilt object.
     */
    protected OptionValue(Parcel in) {
        presentation = in.readString();
        optionTypePresentation = in.readString();
    }

    public static final Creator<OptionValue> CREATOR = new Creator<OptionValue>() {
        @Override
        public OptionValue createFromParcel(Parcel in) {
            return new OptionValue(in);
        }

        @Override
        public OptionValue[] newArray(int size) {
            return new OptionValue[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getOptionTypePresentation() {
        return optionTypePresentation;
    }

    public String getPresentation() {
        return presentation;
    }

    public String getSwatchUrl() {
        return swatchUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(presentation);
        dest.writeString(optionTypePresentation);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public void setOptionTypePresentation(String optionTypePresentation) {
        this.optionTypePresentation = optionTypePresentation;
    }

    /**
     * Two values are equal when both optionTypePresentation and presentation match.
     * TextUtils.equals treats two nulls as equal, so a pair of nulls still counts as a match; name
     * and swatchUrl play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OptionValue)) {
            return false;
        }

        OptionValue optionValueObj = (OptionValue) obj;

        if (!TextUtils.equals(optionValueObj.getOptionTypePresentation(), this.optionTypePresentation)) {
            return false;
        }

        if (!TextUtils.equals(optionValueObj.getPresentation(), this.presentation)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes presentation alone. This stays consistent with equals because equal objects share
        // the same presentation; values that differ only in option type land in the same bucket.
        return presentation != null ? presentation.hashCode() : 0;
    }
}
