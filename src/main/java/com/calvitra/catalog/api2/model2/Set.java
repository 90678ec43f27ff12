/*
 * A purchasable set of a product: identifiers, price breakdown, images, stock, a discount tag and
 * the parts it is made of, plus a selected flag for the current choice. getParts always yields at
 * least one part, falling back to the set itself when it has none. It travels between components
 * as a Parcel.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Set implements Parcelable {
    private int id;
    private String sku;
    private String name;
    private String presentation;
    @SerializedName("price_breakup")
    private com.calvitra.catalog.api2.model.PriceBreakup priceBreakup;
    private List<Part> parts;
    private List<com.calvitra.catalog.data.taxon.Image> images;
    private boolean selected;
    @SerializedName("discount_tag")
    private String discountTag;
    private Stock stock;

    /**
     * Field order must match writeToParcel: id, sku, name, presentation, parts, selected as a
     * byte, images, then stock.
     */
    protected Set(Parcel in) {
        id = in.readInt();
        sku = in.readString();
        name = in.readString();
        presentation = in.readString();
        parts = in.createTypedArrayList(Part.CREATOR);
        selected = in.readByte() != 0;
        images = in.createTypedArrayList(com.calvitra.catalog.data.taxon.Image.CREATOR);
        stock = in.readParcelable(Stock.class.getClassLoader());
    }

    public static final Creator<Set> CREATOR = new Creator<Set>() {
        @Override
        public Set createFromParcel(Parcel in) {
            return new Set(in);
        }

        @Override
        public Set[] newArray(int size) {
            return new Set[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPresentation() {
        return presentation;
    }

    public com.calvitra.catalog.api2.model.PriceBreakup getPriceBreakup() {
        return priceBreakup;
    }

    /**
     * Returns the stored list itself when it has entries; otherwise a new one-element list on
     * every call, built from this set's id, the number 1 and its sku.
     */
    public List<Part> getParts() {
        if (parts != null && !parts.isEmpty()) {
            return parts;
        }
        // without parts the set itself is the single part
        List<Part> singlePart = new ArrayList<>();
        singlePart.add(new Part(this.id, 1, this.sku));
        return singlePart;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<com.calvitra.catalog.data.taxon.Image> getImages() {
        return images;
    }

    /**
     * True only when the regular price is strictly higher, e.g. 100.0 against 80.0; equal prices
     * give false.
     */
    public boolean isDiscounted() {
        return getPriceBreakup().getPrice() > getPriceBreakup().getDiscountedPrice();
    }

    public Stock getStock() {
        return stock;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(sku);
        dest.writeString(name);
        dest.writeString(presentation);
        dest.writeTypedList(parts);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeTypedList(images);
        dest.writeParcelable(stock, flags);
    }
}
