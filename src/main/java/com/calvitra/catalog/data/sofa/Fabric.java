/*
 * Holds one fabric entry, made of its variant id, product id, name, sku, swatch image URL and
 * description, filled by Gson from JSON and carried through Android Parcels. The Parcel
 * constructor and writeToParcel move the six fields in one fixed order: the int id first, then
 * five strings. Through IFabric it reports VIEW_TYPE_FABRIC, so a list holding both fabrics and
 * header items can choose a layout per item.
 */
package com.calvitra.catalog.data.sofa;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Fabric implements Parcelable, IFabric {

    /**
     * The JSON key "id" lands in masterVariantId; if the key is missing Gson leaves the int at 0.
     */
    @SerializedName("id") private int masterVariantId;
    @SerializedName("product_id") private String productId;
    private String name;
    private String sku;
    @SerializedName("swatch_url") private String swatchUrl;
    private String description;

    protected Fabric(Parcel in) {
        // Order must match writeToParcel: one int, then productId, name, sku, swatchUrl,
        // description as strings.
        masterVariantId = in.readInt();
        productId = in.readString();
        name = in.readString();
        sku = in.readString();
        swatchUrl = in.readString();
        description = in.readString();
    }

    public int getMasterVariantId() {
        return masterVariantId;
    }

    public String getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getSwatchUrl() {
        return swatchUrl;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(masterVariantId);
        dest.writeString(productId);
        dest.writeString(name);
        dest.writeString(sku);
        dest.writeString(swatchUrl);
        dest.writeString(description);
    }

    public static final Creator<Fabric> CREATOR = new Creator<Fabric>() {
        @Override
        public Fabric createFromParcel(Parcel in) {
            return new Fabric(in);
        }

        @Override
        public Fabric[] newArray(int size) {
            return new Fabric[size];
        }
    };

    @Override
    public int getViewType() {
        return VIEW_TYPE_FABRIC;
    }
}
