/*
 * One purchasable variant as returned by the server, with sold-out and enabled flags, prices,
 * images and its product id. getBaseImageUrl picks the product-size URL of the image tagged Base.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Variant {
    @SerializedName("id")
    private int variantId;
    private String sku;

    @SerializedName("complete_product_name")
    private String completeProductName;

    /**
     * The JSON key includes a trailing question mark, so it must stay exactly as written for Gson
     * to fill this flag.
     */
    @SerializedName("is_sold_out?")
    private boolean isSoldOut;

    @SerializedName("price_breakup")
    private PriceBreakup priceBreakup;

    @SerializedName("product_id")
    private String productId;

    private List<Image> images;

    private boolean enabled;

    /**
     * Null when there are no images or none is tagged Base; otherwise the first Base image's
     * product URL.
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
