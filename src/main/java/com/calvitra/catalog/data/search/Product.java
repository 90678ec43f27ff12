/*
 * Describes one catalog product from search results: identifiers, names, raw and display prices,
 * stock and pre-order flags, tags, images and category data. Gson maps it, and it is passed
 * between Android components as a Parcelable. As an IProduct it always reports the product view
 * type, so lists that mix it with uploads and content blocks can pick a layout. The public no-arg
 * constructor and the setters let code build a partial product by hand. Identity rests on sku
 * alone: equals and hashCode ignore every other field.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.LookCreatorImage;

import java.util.List;

public class Product implements Parcelable, IProduct {
    /**
     * A numeric id, kept separate from the string productId that comes from the product_id key;
     * setId and setProductId fill them independently.
     */
    private int id;
    private String name;
    private String sku;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("display_detailed_name")
    private String displayDetailedName;
    @SerializedName("brand_name")
    private String brandName;
    @SerializedName("price_prefix")
    private String pricePrefix;
    @SerializedName("display_price")
    private String displayPrice;
    @SerializedName("display_discount_price")
    private String displayDiscountedPrice;
    /**
     * Raw numeric prices. The display strings are separate fields, and isDiscounted looks only at
     * those strings, never at these numbers.
     */
    private double price;
    @SerializedName("discount_price")
    private double discountedPrice;
    @SerializedName("in_stock")
    private boolean inStock;
    @SerializedName("subscription_source")
    private String subscriptionSource;
    @SerializedName("tag")
    private String productTag;
    @SerializedName("discount_percentage")
    private String discountPercentage;
    @SerializedName("emi_from")
    private String emiFrom;
    @SerializedName("discount_tag")
    private String discountTag;
    @SerializedName("pre_order_status")
    private boolean isPreOrder;

    @SerializedName("product_template")
    private String productTemplate;
    private Image images;
    @SerializedName("look_creator_images")
    private List<LookCreatorImage> lookCreatorImages;
    @SerializedName("category")
    private String category;
    @SerializedName("sub_category")
    private String subCategory;
    @SerializedName("model")
    private String model;
    @SerializedName("availability_text")
    private String availabilityText;

    /**
     * Reads 26 values in the exact order writeToParcel writes them. The two booleans come in as
     * single bytes, images through Image's class loader and the look creator images through
     * LookCreatorImage.CREATOR. Adding a field means adding its read and its write at the same
     * position.
     */
    protected Product(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sku = in.readString();
        productId = in.readString();
        productName = in.readString();
        displayDetailedName = in.readString();
        brandName = in.readString();
        pricePrefix = in.readString();
        displayPrice = in.readString();
        displayDiscountedPrice = in.readString();
        price = in.readDouble();
        discountedPrice = in.readDouble();
        // A non-zero byte means true; writeToParcel writes 1 or 0.
        inStock = in.readByte() != 0;
        subscriptionSource = in.readString();
        productTag = in.readString();
        discountPercentage = in.readString();
        emiFrom = in.readString();
        discountTag = in.readString();
        isPreOrder = in.readByte() != 0;
        productTemplate = in.readString();
        // Reads the nested Image by the class name that writeParcelable stored in writeToParcel.
        images = in.readParcelable(Image.class.getClassLoader());
        lookCreatorImages = in.createTypedArrayList(LookCreatorImage.CREATOR);
        category = in.readString();
        subCategory = in.readString();
        model = in.readString();
        availabilityText = in.readString();
    }

    public static final Creator<Product> CREATOR = new Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };

    public String getAvailabilityText() {
        return availabilityText;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategory() {
        return category;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public String getDiscountedPercentage() {
        return discountPercentage;
    }

    public double getDiscountedPrice() {
        return discountedPrice;
    }

    public String getDisplayDetailedName() {
        return displayDetailedName;
    }

    public String getDisplayDiscountedPrice() {
        return displayDiscountedPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getEmiFrom() {
        return emiFrom;
    }

    public int getId() {
        return id;
    }

    /**
     * True only when a display discounted price is present and differs from displayPrice as a
     * string. For example, 799 against 999 gives true, while 999 against 999, an empty string or
     * null gives false. The comparison is textual, so 999.00 against 999 also counts as
     * discounted.
     */
    public boolean isDiscounted() {
        return !TextUtils.isEmpty(displayDiscountedPrice) && !displayDiscountedPrice
                .equals(displayPrice);
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isPreOrder() {
        return isPreOrder;
    }

    public Image getImages() {
        return images;
    }

    public List<LookCreatorImage> getLookCreatorImages() {
        return lookCreatorImages;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getPricePrefix() {
        return pricePrefix;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTag() {
        return productTag;
    }

    public String getProductTemplate() {
        return productTemplate;
    }

    public String getSku() {
        return sku;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubscriptionSource() {
        return subscriptionSource;
    }

    /**
     * Always returns the product view type, which puts this item in the product slot of any list
     * that switches on getViewType.
     */
    @Override
    public int getViewType() {
        return VIEW_TYPE_PRODUCT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(sku);
        dest.writeString(productId);
        dest.writeString(productName);
        dest.writeString(displayDetailedName);
        dest.writeString(brandName);
        dest.writeString(pricePrefix);
        dest.writeString(displayPrice);
        dest.writeString(displayDiscountedPrice);
        dest.writeDouble(price);
        dest.writeDouble(discountedPrice);
        dest.writeByte((byte) (inStock ? 1 : 0));
        dest.writeString(subscriptionSource);
        dest.writeString(productTag);
        dest.writeString(discountPercentage);
        dest.writeString(emiFrom);
        dest.writeString(discountTag);
        dest.writeByte((byte) (isPreOrder ? 1 : 0));
        dest.writeString(productTemplate);

        // The nested objects sit between productTemplate and category, and the constructor reads
        // them at the same point.
        dest.writeParcelable(images, flags);
        dest.writeTypedList(lookCreatorImages);

        dest.writeString(category);
        dest.writeString(subCategory);
        dest.writeString(model);
        dest.writeString(availabilityText);
    }

    public void setId(int productId) {
        this.id = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayDetailedName(String displayName) {
        this.displayDetailedName = displayName;
    }

    public void setProductId(String productStringId) {
        this.productId = productStringId;
    }

    public void setImages(Image image) {
        this.images = image;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setDisplayDiscountedPrice(String discountedPrice) {
        this.displayDiscountedPrice = discountedPrice;
    }

    public void setProductTemplate(String template) {
        this.productTemplate = template;
    }

    /**
     * Public no-arg constructor for building a product by hand with the setters. Every other field
     * keeps its Java default: null, 0 or false.
     */
    public Product() {
    }

    /**
     * Equal only when obj is a Product and both skus are non-null and identical; if either sku is
     * null the result is false. For example, skus AB-1 and AB-1 match, while AB-1 and null do not.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof Product) {
            Product object = (Product) obj;
            if (object.sku != null && this.sku != null) {
                String otherSku = object.sku;
                return otherSku.equals(this.sku);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the sku hash, so equal products share a hash; every product without a sku hashes to
        // 0.
        return sku != null ? sku.hashCode() : 0;
    }
}
