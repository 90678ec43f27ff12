/*
 * Holds one product variant as Gson reads it from JSON. Annotated fields take the snake_case keys,
 * and the unannotated images, name and sku fields take keys equal to their own names. The getters
 * only read the fields, except getFirstImageUrl, which picks out the lead image.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.Image;

import java.util.List;

public class Product {

    @SerializedName("display_detailed_name")
    private String displayDetailedName;

    @SerializedName("price_breakup")
    private PriceBreakup priceBreakup;

    private List<Image> images;

    @SerializedName("availability_text")
    private String availabilityText;

    @SerializedName("category")
    private String category;

    @SerializedName("sub_category")
    private String subCategory;

    private String name;

    private String sku;

    @SerializedName("model")
    private String model;

    /**
     * The JSON "id" is this variant's own id, while "product_id" below names the parent product.
     */
    @SerializedName("id")
    private int variantId;

    @SerializedName("product_id")
    private int productId;

    public String getAvailabilityText() {
        return availabilityText;
    }

    public String getCategory() {
        return category;
    }

    public String getDisplayDetailedName() {
        return displayDetailedName;
    }

    /**
     * Returns an empty string instead of null when images is missing or empty, so callers always
     * get a String without a null check.
     */
    public String getFirstImageUrl() {
        if (images!= null && !images.isEmpty()) {
            return images.get(0).getUrl();
        } else {
            return "";
        }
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

    public PriceBreakup getPriceBreakup() {
        return priceBreakup;
    }

    public int getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public int getVariantId() {
        return variantId;
    }
}
