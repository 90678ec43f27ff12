/*
 * One option with its values, the currently chosen value and flags that decide whether it is
 * offered. OptionTypeResponse builds narrowed copies of it and updates the selected value as the
 * user's choices constrain each other. Instances travel between components as a Parcel.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class OptionType implements Parcelable {

    private boolean configurable;
    private boolean hidden;
    private String name;
    private String presentation;
    @SerializedName("option_value")
    private OptionValue selectedOptionValue;
    @SerializedName("option_values")
    private List<OptionValue> optionValues;

    /**
     * Copies name, presentation and selected value but not configurable or hidden, which stay
     * false on the copy; OptionTypeResponse reads those flags from the originals in
     * allOptionTypes. The given list is stored as is, so its OptionValue objects are shared with
     * the caller.
     */
    public OptionType(OptionType optionType, List<OptionValue> optionValues) {
        this.name = optionType.getName();
        this.presentation = optionType.getPresentation();
        this.selectedOptionValue = optionType.getSelectedOptionValue();
        this.optionValues = optionValues;
    }

    /**
     * Reads fields in the order writeToParcel writes them: name, presentation, selected value,
     * values, then the two flags as bytes where any nonzero byte means true.
     */
    protected OptionType(Parcel in) {
        name = in.readString();
        presentation = in.readString();
        selectedOptionValue = in.readParcelable(OptionValue.class.getClassLoader());
        optionValues = in.createTypedArrayList(OptionValue.CREATOR);
        configurable = in.readByte() != 0;
        hidden = in.readByte() != 0;
    }

    public static final Creator<OptionType> CREATOR = new Creator<OptionType>() {
        @Override
        public OptionType createFromParcel(Parcel in) {
            return new OptionType(in);
        }

        @Override
        public OptionType[] newArray(int size) {
            return new OptionType[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPresentation() {
        return presentation;
    }

    public OptionValue getSelectedOptionValue() {
        return selectedOptionValue;
    }

    public boolean isConfigurable() {
        return configurable;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<OptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<OptionValue> optionValues) {
        this.optionValues = optionValues;
    }

    public void setSelectedOptionValue(OptionValue selectedOptionValue) {
        this.selectedOptionValue = selectedOptionValue;
    }

    /**
     * True as soon as one value has a non-empty description; an empty list gives false.
     */
    public boolean shouldShowOptionTypeInfo() {
        for (OptionValue optionValue : optionValues) {
            if (!TextUtils.isEmpty(optionValue.getDescription())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(presentation);
        dest.writeParcelable(selectedOptionValue, flags);
        dest.writeTypedList(optionValues);
        dest.writeByte((byte) (configurable ? 1 : 0));
        dest.writeByte((byte) (hidden ? 1 : 0));
    }
}
