/*
 * Parcelable snapshot of a product's summary fields that can be passed between components. The
 * fields are the ids, SKU, image URL and image, names, brand, tag, template and stock flag. Values
 * are set once through the constructor and read only through getters. Parceling writes and reads
 * the eleven fields in one fixed order, with the stock flag stored as a byte, so writeToParcel and
 * the Parcel constructor must change together.
 */
package com.calvitra.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.Image;

public class ProductInstantLoadInfo implements Parcelable {

    public static final Creator<ProductInstantLoadInfo> CREATOR = new Creator<ProductInstantLoadInfo>() {
        @Override
        public ProductInstantLoadInfo createFromParcel(Parcel source) {
            return new ProductInstantLoadInfo(source);
        }

        @Override
        public ProductInstantLoadInfo[] newArray(int size) {
            return new ProductInstantLoadInfo[size];
        }
    };
    private String productId;
    private int variantId;
    private String imageUrl;
    private String productName;
    private String displayDetailedName;
    private String brandName;
    private String sku;
    private Image image;
    private boolean inStock;
    private String productTag;
    private String productTemplate;

    /**
     * The parameter order differs from the order the fields are declared in: sku comes before
     * imageUrl, and isInStock comes before image. Swapping two adjacent String arguments compiles
     * without any error.
     */
    public ProductInstantLoadInfo(String productId, int variantId, String sku, String imageUrl, String productName, String displayDetailedName, String brandName, String productTag, String productTemplate, boolean isInStock, Image image) {
        this.variantId = variantId;
        this.productId = productId;
        this.sku = sku;
        this.imageUrl = imageUrl;
        this.productName = productName;
        this.displayDetailedName = displayDetailedName;
        this.brandName=brandName;
        this.productTag=productTag;
        this.productTemplate=productTemplate;
        this.inStock = isInStock;
        this.image=image;
    }

    protected ProductInstantLoadInfo(Parcel in) {
        this.productId = in.readString();
        this.variantId = in.readInt();
        this.sku = in.readString();
        this.imageUrl = in.readString();
        this.productName = in.readString();
        this.displayDetailedName = in.readString();
        this.brandName =in.readString();
        this.productTag=in.readString();
        this.productTemplate=in.readString();
        // Any non-zero byte reads as in stock; writeToParcel writes only 1 or 0.
        this.inStock = in.readByte() != 0;
        this.image=in.readParcelable(Image.class.getClassLoader());
    }

    /**
     * Returns the same object as the static CREATOR field.
     */
    public static Creator<ProductInstantLoadInfo> getCREATOR() {
        return CREATOR;
    }


    public String getProductId() {
        return productId;
    }

    public int getVariantId() {
        return variantId;
    }

    public String getSku() {
        return sku;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getProductName() {
        return productName;
    }

    public String getDisplayDetailedName() {
        return displayDetailedName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getProductTag() {
        return productTag;
    }

    public boolean isInStock() {
        return inStock;
    }

    public String getProductTemplate() {
        return productTemplate;
    }

    public Image getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeInt(this.variantId);
        dest.writeString(this.sku);
        dest.writeString(this.imageUrl);
        dest.writeString(this.productName);
        dest.writeString(this.displayDetailedName);
        dest.writeString(this.brandName);
        dest.writeString(this.productTag);
        dest.writeString(this.productTemplate);
        dest.writeByte(this.inStock ? (byte) 1 : (byte) 0);
        dest.writeParcelable(this.image, flags);
    }
}
