/*
 * Models one named product property with its value, display presentation, a visibility flag and an
 * optional layout placement. Gson fills it from JSON and it is Parcelable. Its value can be
 * changed through setValue, which is how getProductAndVariantProperties lets variant values
 * override product values on its copies.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductProperty implements Parcelable {
    private String name;
    private String value;
    private String presentation;
    @SerializedName("property_visible")
    private boolean propertyVisible;
    @SerializedName("layout")
    private ProductPropertyLayout productPropertyLayout;

    /**
     * Used to copy a property field by field, so the copy's value can change without touching the
     * original. The layout object itself is shared, not copied.
     */
    public ProductProperty(String name, String value, String presentation, boolean propertyVisible, ProductPropertyLayout productPropertyLayout) {
        this.name = name;
        this.value = value;
        this.presentation = presentation;
        this.propertyVisible = propertyVisible;
        this.productPropertyLayout = productPropertyLayout;
    }

    /**
     * The visibility flag is read as a byte, where non-zero means true. The layout is read with
     * readValue, so a null layout survives the round trip.
     */
    protected ProductProperty(Parcel in) {
        name = in.readString();
        value = in.readString();
        presentation = in.readString();
        propertyVisible = in.readByte() != 0;
        productPropertyLayout = (ProductPropertyLayout) in.readValue(ProductPropertyLayout.class.getClassLoader());
    }

    public static final Creator<ProductProperty> CREATOR = new Creator<ProductProperty>() {
        @Override
        public ProductProperty createFromParcel(Parcel in) {
            return new ProductProperty(in);
        }

        @Override
        public ProductProperty[] newArray(int size) {
            return new ProductProperty[size];
        }
    };

    public String getPresentation() {
        return presentation;
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public boolean isPropertyVisible() {
        return propertyVisible;
    }

    public ProductPropertyLayout getLayoutFormat() {
        return productPropertyLayout;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setLayoutFormat(ProductPropertyLayout productPropertyLayout) {
        this.productPropertyLayout = productPropertyLayout;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: name, value, presentation, visibility byte,
     * then layout.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(presentation);
        dest.writeByte((byte) (propertyVisible ? 1 : 0));
        dest.writeValue(productPropertyLayout);
    }
}
