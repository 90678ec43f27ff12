/*
 * Describes where a product property is placed on the product page. It holds two Layout values,
 * named for positions above and below the tiles and mapped from the JSON keys in the annotations.
 * It can be rebuilt from a parcel.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductPropertyLayout implements Parcelable {
    @SerializedName("pdp_atf")
    private Layout productPropertiesAboveTiles;
    @SerializedName("pdp_btf")
    private Layout productPropertiesBelowTiles;

    public ProductPropertyLayout(Layout productPropertiesAboveTiles, Layout productPropertiesBelowTiles) {
        this.productPropertiesAboveTiles = productPropertiesAboveTiles;
        this.productPropertiesBelowTiles = productPropertiesBelowTiles;
    }

    /**
     * Reads the below-tiles layout before the above-tiles one, the same order writeToParcel uses
     * and the reverse of the constructor's argument order. readValue lets either value be null.
     * Layout must be a type Parcel.writeValue can write.
     */
    protected ProductPropertyLayout(Parcel in) {
        productPropertiesBelowTiles = (Layout) in.readValue(Layout.class.getClassLoader());
        productPropertiesAboveTiles = (Layout) in.readValue(Layout.class.getClassLoader());
    }

    public static final Creator<ProductPropertyLayout> CREATOR = new Creator<ProductPropertyLayout>() {
        @Override
        public ProductPropertyLayout createFromParcel(Parcel in) {
            return new ProductPropertyLayout(in);
        }

        @Override
        public ProductPropertyLayout[] newArray(int size) {
            return new ProductPropertyLayout[size];
        }
    };

    public Layout getProductPropertiesAboveTiles() {
        return productPropertiesAboveTiles;
    }

    public Layout getProductPropertiesBelowTiles() {
        return productPropertiesBelowTiles;
    }

    public void setProductPropertiesAboveTiles(Layout productPropertiesAboveTiles) {
        this.productPropertiesAboveTiles = productPropertiesAboveTiles;
    }

    public void setProductPropertiesBelowTiles(Layout productPropertiesBelowTiles) {
        this.productPropertiesBelowTiles = productPropertiesBelowTiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Keep below-then-above here in step with the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(productPropertiesBelowTiles);
        dest.writeValue(productPropertiesAboveTiles);
    }
}
