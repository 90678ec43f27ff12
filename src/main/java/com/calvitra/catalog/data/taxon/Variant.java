/*
 * Holds one purchasable variant of a product: prices and their display texts, stock and pre-order
 * flags, images grouped by purpose, the parts of a set, and properties. It is filled through the
 * Gson names and moved between Android components as a Parcelable, and the Parcel constructor must
 * read every value in the exact order writeToParcel writes it. Derived getters compute from these
 * fields: getSlideImages filters and reorders images for a slideshow, getDiscountPercentage and
 * isDiscounted compare price with discountedPrice, and the image getters pick the first matching
 * URL.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.configurator.model.Part;
import com.calvitra.catalog.data.search.OptionValue;
import com.calvitra.catalog.data.search.PreBookData;

import java.util.ArrayList;
import java.util.List;

import app.analytics.AppUtils;

/**
 * Model class that stores raw variant data.
 */
public class Variant implements Parcelable {
    private int id;
    private String name;
    private String sku;
    private double price;

    @SerializedName("display_price")
    private String displayPrice;

    @SerializedName("options_text")
    private String optionsText;

    @SerializedName("in_stock")
    private boolean inStock;

    @SerializedName("has_saleable_stock")
    private boolean hasSaleableStock;

    /**
     * The JSON key contains a question mark; when true, getVariantIdsOfParts reads the parts list.
     */
    @SerializedName("set?")
    private boolean set;

    @SerializedName("pre_order_status")
    private boolean preOrderStatus;

    @SerializedName("brand_name")
    private String brandName;

    @SerializedName("display_detailed_name")
    private String displayDetailedName;

    @SerializedName("prebook_status")
    private boolean preBookStatus;

    @SerializedName("prebook_data")
    private PreBookData preBookData;

    @SerializedName("tag")
    private String productTag;

    @SerializedName("discount_price")
    private double discountedPrice;

    @SerializedName("display_discount_price")
    private String displayDiscountedPrice;

    @SerializedName("emi_from")
    private String emiFrom;

    @SerializedName("discount_tag")
    private String discountTag;

    @SerializedName("subscription_source")
    private String subscriptionSource;

    @SerializedName("option_values")
    private List<OptionValue> optionValues = new ArrayList<>();

    private List<Image> images = new ArrayList<>();

    @SerializedName("product_id")
    private int productId;

    @SerializedName("product_template")
    private String productTemplate;

    @SerializedName("ViewInRoom_images")
    private List<Image> viewInRoomImages = new ArrayList<>();

    @SerializedName("ViewInRoom_Dimensions_images")
    private List<Image> viewInRoomDimensionsImages = new ArrayList<>();

    private List<Part> parts = new ArrayList<>();

    @SerializedName("Product_Dimensions_images")
    private List<Image> productDimensionImages = new ArrayList<>();

    private String presentation;
    private List<String> components;

    @SerializedName("thumbnail_image")
    private String thumbnailImage;

    @SerializedName("sub_category")
    private String subCategory;

    @SerializedName("category")
    private String category;

    @SerializedName("model")
    private String model;

    @SerializedName("availability_text")
    private String availability;

    /**
     * productProperties and variantProperties are not written to a Parcel, so a Variant rebuilt
     * from one has both null.
     */
    @SerializedName("product_properties")
    private List<ProductProperty> productProperties;

    @SerializedName("variant_properties")
    private List<ProductProperty> variantProperties;

    /**
     * Booleans arrive as ints where only 1 means true, and list fields come back as new lists.
     * preBookData is read with PreBookData's class loader so its CREATOR can be found.
     */
    protected Variant(Parcel in) {
        id = in.readInt();
        name = in.readString();
        sku = in.readString();
        price = in.readDouble();
        displayPrice = in.readString();
        optionsText = in.readString();
        inStock = in.readInt() == 1;
        hasSaleableStock = in.readInt() == 1;
        set = in.readInt() == 1;
        preOrderStatus = in.readInt() == 1;
        brandName = in.readString();
        displayDetailedName = in.readString();
        preBookStatus = in.readInt() == 1;
        preBookData = in.readParcelable(PreBookData.class.getClassLoader());
        productTag = in.readString();
        discountedPrice = in.readDouble();
        displayDiscountedPrice = in.readString();
        emiFrom = in.readString();
        discountTag = in.readString();
        subscriptionSource = in.readString();
        optionValues = in.createTypedArrayList(OptionValue.CREATOR);
        images = in.createTypedArrayList(Image.CREATOR);
        productId = in.readInt();
        productTemplate = in.readString();
        viewInRoomImages = in.createTypedArrayList(Image.CREATOR);
        viewInRoomDimensionsImages = in.createTypedArrayList(Image.CREATOR);
        parts = in.createTypedArrayList(Part.CREATOR);
        productDimensionImages = in.createTypedArrayList(Image.CREATOR);
        presentation = in.readString();
        components = in.createStringArrayList();
        thumbnailImage = in.readString();
        subCategory = in.readString();
        category = in.readString();
        model = in.readString();
        availability = in.readString();
    }

    /**
     * Returns the first index whose URL AppUtils.isGifUrl rejects; when every image is a GIF, or
     * the list is empty, it returns 0.
     */
    private int getIndexOfFirstNonGifSlideshowImage(List<Image> slideShowImages) {
        for (int i = 0; i < slideShowImages.size(); i++) {
            Image image = slideShowImages.get(i);
            if (!AppUtils.isGifUrl(image.getUrl())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Swaps position 0 with the first non-GIF image: for [gif, gif, jpg] the index is 2 and the
     * list becomes [jpg, gif, gif], with the other images keeping their places. When all images
     * are GIFs the index is 0 and the swap changes nothing. The list must not be empty because
     * get(0) would throw, and getSlideImages checks this before calling.
     */
    private void swapFirstGifWithNextImage(List<Image> slideImages) {
        Image tmpImage;
        int nextImageIndex = getIndexOfFirstNonGifSlideshowImage(slideImages);
        tmpImage = slideImages.get(0);
        slideImages.set(0, slideImages.get(nextImageIndex));
        slideImages.set(nextImageIndex, tmpImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAvailability() {
        return availability;
    }

    /**
     * Returns the URL of the first image marked as the base image, or null when images is null or
     * no image is marked.
     */
    public String getBaseImageUrl() {
        String url = null;
        if (images == null) {
            return url;
        }
        for (Image image : images) {
            if (image.isBaseImage()) {
                url = image.getUrl();
                break;
            }
        }
        return url;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getComponents() {
        return components;
    }

    /**
     * Rounds the share of price saved to a whole percent: price 1000 and discountedPrice 750 give
     * 250 * 100 / 1000 = 25. The division is done in double, so a zero price throws no exception.
     */
    public int getDiscountPercentage() {
        return (int) (Math.round((price - discountedPrice) * 100 / price));
    }

    public String getDiscountTag() {
        return discountTag;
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

    public String getEmiStartFrom() {
        return emiFrom;
    }

    public int getId() {
        return id;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public List<OptionValue> getOptionValues() {
        return optionValues;
    }

    public String getOptionsText() {
        return optionsText;
    }

    public List<Part> getParts() {
        return parts;
    }

    public PreBookData getPreBookData() {
        return preBookData;
    }

    public String getPresentation() {
        return presentation;
    }

    public double getPrice() {
        return price;
    }

    public List<Image> getProductDimensionImages() {
        return productDimensionImages;
    }

    public int getProductId() {
        return productId;
    }

    public List<ProductProperty> getProductProperties() {
        return productProperties;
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

    /**
     * Builds a new list, so the images field itself is never reordered. Only images whose tag
     * equals "Slide" exactly, with matching case, are kept, and a null images list is treated as
     * empty.
     */
    public List<Image> getSlideImages() {
        List<Image> slideShowImagesOnly = new ArrayList<>();
        List<Image> productImages = getImages() != null ? getImages() : new ArrayList<Image>();
        for (Image image : productImages) {
            String imageTag = image.getTag();
            if ("Slide".equals(imageTag)) {
                slideShowImagesOnly.add(image);
            }
        }
        // A GIF should not be shown as the first slide
        if (!slideShowImagesOnly.isEmpty() && AppUtils.isGifUrl(slideShowImagesOnly.get(0).getUrl())) {
            swapFirstGifWithNextImage(slideShowImagesOnly);
        }
        // Dimension images are appended after the GIF check, so they are never moved to the front,
        // and they follow the slides in their own order.
        if (productDimensionImages != null) {
            slideShowImagesOnly.addAll(productDimensionImages);
        }
        return slideShowImagesOnly;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubscriptionSource() {
        return subscriptionSource;
    }

    public String getThumbnailImage() {
        return thumbnailImage;
    }

    /**
     * Returns an empty list when the variant is not a set; otherwise it returns one variant id per
     * part, in the order of parts, with duplicates kept.
     */
    public ArrayList<Integer> getVariantIdsOfParts() {
        ArrayList<Integer> arr = new ArrayList<>();
        if (isSet()) {
            List<Part> parts = getParts();
            for (Part part : parts) {
                arr.add(part.getVariantId());
            }
        }
        return arr;
    }

    public List<ProductProperty> getVariantProperties() {
        return variantProperties;
    }

    /**
     * Uses only the first dimension image; returns null when the list is null or empty.
     */
    public String getViewInRoomDimensionsImage() {
        String url = null;
        if (viewInRoomDimensionsImages != null && viewInRoomDimensionsImages.size() > 0) {
            url = viewInRoomDimensionsImages.get(0).getUrl();
        }
        return url;
    }

    /**
     * Uses only the first room image; returns null when the list is null or empty.
     */
    public String getViewInRoomImage() {
        String url = null;
        if (viewInRoomImages != null && viewInRoomImages.size() > 0) {
            url = viewInRoomImages.get(0).getUrl();
        }
        return url;
    }

    public boolean hasSaleableStock() {
        return hasSaleableStock;
    }

    /**
     * True only when price is strictly above discountedPrice, so equal prices count as not
     * discounted.
     */
    public boolean isDiscounted() {
        return price > discountedPrice;
    }

    public boolean isInStock() {
        return inStock;
    }

    public boolean isPreBookStatus() {
        return preBookStatus;
    }

    public boolean isPreOrderStatus() {
        return preOrderStatus;
    }

    public boolean isSet() {
        return set;
    }

    /**
     * Must match the Parcel constructor read for read. Booleans are written as the ints 1 or 0,
     * and preBookData is written with flags 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(sku);
        dest.writeDouble(price);
        dest.writeString(displayPrice);
        dest.writeString(optionsText);
        dest.writeInt(inStock ? 1 : 0);
        dest.writeInt(hasSaleableStock ? 1 : 0);
        dest.writeInt(set ? 1 : 0);
        dest.writeInt(preOrderStatus ? 1 : 0);
        dest.writeString(brandName);
        dest.writeString(displayDetailedName);
        dest.writeInt(preBookStatus ? 1 : 0);
        dest.writeParcelable(preBookData, 0);
        dest.writeString(productTag);
        dest.writeDouble(discountedPrice);
        dest.writeString(displayDiscountedPrice);
        dest.writeString(emiFrom);
        dest.writeString(discountTag);
        dest.writeString(subscriptionSource);
        dest.writeTypedList(optionValues);
        dest.writeTypedList(images);
        dest.writeInt(productId);
        dest.writeString(productTemplate);
        dest.writeTypedList(viewInRoomImages);
        dest.writeTypedList(viewInRoomDimensionsImages);
        dest.writeTypedList(parts);
        dest.writeTypedList(productDimensionImages);
        dest.writeString(presentation);
        dest.writeStringList(components);
        dest.writeString(thumbnailImage);
        dest.writeString(subCategory);
        dest.writeString(category);
        dest.writeString(model);
        dest.writeString(availability);
    }

    public static final Parcelable.Creator<Variant> CREATOR = new Parcelable.Creator<Variant>() {
        @Override
        public Variant createFromParcel(Parcel source) {
            return new Variant(source);
        }

        @Override
        public Variant[] newArray(int size) {
            return new Variant[size];
        }
    };
}
