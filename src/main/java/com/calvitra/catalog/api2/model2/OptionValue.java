/*
 * One selectable value of an option type with its display text, description, images, properties
 * and the dependencies it imposes on other option types. OptionTypeResponse toggles its selected
 * flag and follows its dependent option types; the lookup helpers find a property or an image by
 * name or tag. It travels between components as a Parcel.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.interfaces.IOption;

import java.util.List;

public class OptionValue implements IOption {

    private String name;
    private String presentation;
    private String description;
    private List<com.calvitra.catalog.data.taxon.Image> images;
    @SerializedName("dependent_option_types")
    private List<DependentOptionType> dependentOptionTypes;
    private List<OptionProperty> properties;
    private boolean isSelected;

    /**
     * Reads in exactly the order writeToParcel writes, ending with the selected flag stored as a
     * byte where nonzero means true.
     */
    protected OptionValue(Parcel in) {
        name = in.readString();
        presentation = in.readString();
        description = in.readString();
        images = in.createTypedArrayList(com.calvitra.catalog.data.taxon.Image.CREATOR);
        dependentOptionTypes = in.createTypedArrayList(DependentOptionType.CREATOR);
        properties = in.createTypedArrayList(OptionProperty.CREATOR);
        isSelected = in.readByte() != 0;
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

    public String getPresentation() {
        return presentation;
    }

    public String getDescription(){
        return description;
    }

    public List<com.calvitra.catalog.data.taxon.Image> getImages() {
        return images;
    }

    public List<OptionProperty> getProperties() {
        return properties;
    }

    public List<DependentOptionType> getDependentOptionTypes() {
        return dependentOptionTypes;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(presentation);
        dest.writeString(description);
        dest.writeTypedList(images);
        dest.writeTypedList(dependentOptionTypes);
        dest.writeTypedList(properties);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * 0 marks an option value, against 1 for OptionProperty, so a mixed IOption list can pick a
     * view per item.
     */
    @Override
    public int getOptionViewType() {
        return 0;
    }

    /**
     * First property whose name equals the argument, or null; matching is exact and
     * case-sensitive.
     */
    public OptionProperty getPropertyByName(String propertyName) {
        for (OptionProperty property : properties) {
            if (propertyName.equals(property.getPropertyName())) {
                return property;
            }
        }

        return null;
    }

    /**
     * Falls back to an empty string rather than null when no property has that name.
     */
    public String getPropertyValuePresentation(String propertyName) {
        OptionProperty property = getPropertyByName(propertyName);
        if (property != null) {
            return property.getPropertyValuePresentation();
        }
        return "";
    }

    /**
     * Returns the URL of the first image, in list order, whose tags contain imageTag, or null if
     * none does.
     */
    public String getSingleImageUrlByTag(String imageTag) {
        for (com.calvitra.catalog.data.taxon.Image image : images) {
            if (image.getTags().contains(imageTag)) {
                return image.getUrl();
            }
        }
        return null;
    }
}
