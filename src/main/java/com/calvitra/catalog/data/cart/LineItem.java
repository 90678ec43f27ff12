/*
 * Carries one cart line from JSON into Parcels. Gson fills the fields through their SerializedName
 * keys, and the Parcel constructor reads them back in exactly the order writeToParcel writes them,
 * from id through adjustments. The nested Variant and the Adjustment list travel as Parcelables
 * themselves.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * One line of the cart: a variant, its quantity, the unit and line prices and the promotions on
 * the line.
 */
public class LineItem implements Parcelable {
    private int id;
    private int quantity;
    @SerializedName("variant_id")
    private int variantId;
    private Variant variant;
    @SerializedName("single_display_amount")
    private String singleDisplayAmount;
    /**
     * Both prices arrive as ready-made doubles from discounted_price and total; nothing in this
     * class derives one from the other.
     */
    @SerializedName("discounted_price")
    private double discountedPricePerQuantity;
    @SerializedName("total")
    private double lineItemTotalPrice;
    @SerializedName("is_discounted")
    private boolean isDiscounted;
    private List<Adjustment> adjustments;

    protected LineItem(Parcel in) {
        id = in.readInt();
        quantity = in.readInt();
        variantId = in.readInt();
        // Variant's class loader lets the Parcel find the nested class when it is read back. It
        // pairs with the writeParcelable in writeToParcel.
        variant = in.readParcelable(Variant.class.getClassLoader());
        singleDisplayAmount = in.readString();
        discountedPricePerQuantity = in.readDouble();
        lineItemTotalPrice = in.readDouble();
        // The boolean travels as a byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isDiscounted = in.readByte() != 0;
        // Pairs with writeTypedList: a null list goes out as a count of -1 and comes back as null,
        // so getAdjustments may return null.
        adjustments = in.createTypedArrayList(Adjustment.CREATOR);
    }

    public static final Creator<LineItem> CREATOR = new Creator<LineItem>() {
        @Override
        public LineItem createFromParcel(Parcel in) {
            return new LineItem(in);
        }

        @Override
        public LineItem[] newArray(int size) {
            return new LineItem[size];
        }
    };

    public int getId() {
        return id;
    }

    public int getQuantity() {
        return quantity;
    }

    public int getVariantId() {
        return variantId;
    }

    public Variant getVariant() {
        return variant;
    }

    /**
     * The list price of one unit, ready to show.
     */
    public String getSingleDisplayAmount() {
        return singleDisplayAmount;
    }

    public double getDiscountedPricePerQuantity() {
        return discountedPricePerQuantity;
    }

    public double getLineItemTotalPrice() {
        return lineItemTotalPrice;
    }

    public boolean isDiscounted() {
        return isDiscounted;
    }

    public List<Adjustment> getAdjustments() {
        return adjustments;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(quantity);
        dest.writeInt(variantId);
        dest.writeParcelable(variant, flags);
        dest.writeString(singleDisplayAmount);
        dest.writeDouble(discountedPricePerQuantity);
        dest.writeDouble(lineItemTotalPrice);
        dest.writeByte((byte) (isDiscounted ? 1 : 0));
        dest.writeTypedList(adjustments);
    }
}
