package com.calvitra.catalog.api2.model2;

import Z2.c_2;

import java.util.List;

/**
 * A single variant of a product, with its price and images.
 */
public class Variant {
    @c_2("id")
    private int variantId;
    private String sku;

    @c_2("complete_product_name")
    private String completeProductName;

    @c_2("is_sold_out?")
    private boolean isSoldOut;

    @c_2("price_breakup")
    private PriceBreakup priceBreakup;

    @c_2("product_id")
    private String productId;

    private List<Image> images;

    private boolean enabled;

    /**
     * URL of the first image tagged "Base". Null when images is null or has no base image. That
     * image's imageUrls must be non-null.
     */
    public String getBaseImageUrl() {
        if (this.images == null) return null;
        for (Image image : this.images) {
            if (image.isBaseImage()) {
                return image.getImageUrls().getProduct();
            }
        }
        return null;
    }

    public String getCompleteProductName() {
        return this.completeProductName;
    }

    public List<Image> getImages() {
        return images;
    }

    public PriceBreakup getPriceBreakup() {
        return priceBreakup;
    }

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public int getVariantId() {
        return variantId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }
}
