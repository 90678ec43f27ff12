/*
 * Models one product variant: ids, price strings, stock and pre-order flags, a tag, remaining
 * quantity, images and category text. Gson fills it from JSON, and Parcel copies it in the fixed
 * order shared by writeToParcel and the Parcel constructor. getDiscountPercentage derives a
 * discount from the two price strings, and getFirstImageByTagName picks an image for a tag.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.Image;

import java.util.List;

import logging.Logger;

public class Variant implements Parcelable {

    private int id;

    @SerializedName("product_id")
    private int productId;

    private String name;

    private String sku;

    private String price;

    @SerializedName("discount_price")
    private String discountedPrice;

    @SerializedName("emi_from")
    private String emiFrom;

    @SerializedName("in_stock")
    private boolean inStock;

    @SerializedName("pre_order_status")
    private boolean isPreOrder;

    @SerializedName("tag")
    private String productTag;

    /**
     * Boxed Integer, so a missing value (null) stays distinct from 0; writeValue and readValue
     * keep that null across a parcel.
     */
    @SerializedName("quantity_left")
    private Integer quantityLeft;

    private List<Image> images;

    @SerializedName("category")
    private String category;

    @SerializedName("sub_category")
    private String subCategory;

    @SerializedName("model")
    private String model;

    protected Variant(Parcel in) {
        id = in.readInt();
        productId = in.readInt();
        name = in.readString();
        sku = in.readString();
        price = in.readString();
        discountedPrice = in.readString();
        emiFrom = in.readString();
        // Booleans travel as bytes, and any non-zero byte reads back as true.
        inStock = in.readByte() != 0;
        isPreOrder = in.readByte() != 0;
        productTag = in.readString();
        quantityLeft = (Integer) in.readValue(Integer.class.getClassLoader());
        // Returns null when writeTypedList was given a null list, and an empty list when it was
        // given an empty one.
        images = in.createTypedArrayList(Image.CREATOR);
        category = in.readString();
        subCategory = in.readString();
        model = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(productId);
        dest.writeString(name);
        dest.writeString(sku);
        dest.writeString(price);
        dest.writeString(discountedPrice);
        dest.writeString(emiFrom);
        dest.writeByte((byte) (inStock ? 1 : 0));
        dest.writeByte((byte) (isPreOrder ? 1 : 0));
        dest.writeString(productTag);
        dest.writeValue(quantityLeft);
        dest.writeTypedList(images);
        dest.writeString(category);
        dest.writeString(subCategory);
        dest.writeString(model);
    }

    public int getId() {
        return id;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * Computes (price − discounted) × 100 / price, rounded. For example, price "200" and
     * discounted "150" give 50 × 100 / 200 = 25. Math.round returns a long, which is cast to int.
     * Any exception, such as a null or non-numeric string, is logged and the method returns 0.
     */
    public int getDiscountPercentage() {
        try {
            return (int) Math.round((Double.parseDouble(price) - Double.parseDouble(discountedPrice)) * 100
                    / Double.parseDouble(price));
        } catch (Exception e) {
            Logger.log("Failed to get Discount Percentage" + e.getMessage());
        }
        return 0;
    }

    public String getEmiStartFrom() {
        return emiFrom;
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isPreOrder() {
        return isPreOrder;
    }

    public String getProductTag() {
        return productTag;
    }

    public Integer getQuantityLeft() {
        return quantityLeft;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getCategory() {
        return category;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getModel() {
        return model;
    }

    /**
     * Returns the first image whose tag matches tagName, ignoring case. With no match it falls
     * back to the first image, and it returns null only when images is null or empty. tagName must
     * be non-null, since equalsIgnoreCase is called on it.
     */
    public Image getFirstImageByTagName(String tagName) {
        if (images != null && images.size() > 0) {
            for (Image image : images) {
                if (tagName.equalsIgnoreCase(image.getTag())) {
                    return image;
                }
            }
            return images.get(0);
        }
        return null;
    }

    /**
     * Android finds this public static final field named CREATOR by reflection when it unparcels a
     * Variant.
     */
    public static final Parcelable.Creator<Variant> CREATOR = new Parcelable.Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel in) {
            return new Variant(in);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };
}
