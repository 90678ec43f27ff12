/*
 * Holds one product variant as deserialized by Gson, plus three lists derived lazily from the raw
 * data. The raw images are split by tag into variant and dimension images by setImages, and the
 * raw properties are filtered into filterable ones on first access. Callers that need the image
 * lists must run setImages first; ProductComparatorResponse does this before returning the
 * variant. The derived lists are cached, so later changes to the raw lists are not reflected in
 * them.
 */
package com.calvitra.catalog.productcomparator.model;

import com.google.gson.annotations.SerializedName;

import android.text.TextUtils;

import com.calvitra.catalog.api2.model.PriceBreakup;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.Taxon;

import java.util.ArrayList;
import java.util.List;

public class Variant {
    /**
     * The raw image list from the "images" key, read by setImages to fill variantImages and
     * dimensionImages.
     */
    @SerializedName("images")
    private List<Image> allImages;
    @SerializedName("properties")
    private List<VariantProperty> allProperties;
    /**
     * Has no serialized name and stays null until setImages fills it.
     */
    private List<Image> dimensionImages;
    @SerializedName("display_detailed_name")
    private String displayDetailedName;
    /**
     * Cache built on the first getFilterableProperties call.
     */
    private List<VariantProperty> filterableProperties;
    @SerializedName("in_stock")
    private boolean inStock;
    private String name;
    @SerializedName("pre_order_status")
    private boolean isPreOrderStatus;
    @SerializedName("price_breakup")
    private PriceBreakup priceBreakup;
    @SerializedName("primary_taxon")
    private Taxon primaryTaxon;
    @SerializedName("product_id")
    private String productId;
    @SerializedName("product_name")
    private String productName;
    private String sku;
    private String tag;
    @SerializedName("variant_id")
    private int variantId;
    private List<Image> variantImages;

    public List<Image> getAllImages() {
        return this.allImages;
    }

    public List<VariantProperty> getAllProperties() {
        return this.allProperties;
    }

    public List<Image> getDimensionImages() {
        return this.dimensionImages;
    }

    public String getDisplayDetailedName() {
        return this.displayDetailedName;
    }

    public List<VariantProperty> getFilterableProperties() {
        // Built once. A property is kept only when it is marked filterable and its value is
        // non-empty, so a filterable property with an empty value is left out.
        if (this.filterableProperties == null) {
            this.filterableProperties = new ArrayList<>();
            for (VariantProperty variantProperty : this.allProperties) {
                if (variantProperty.isFilterable() && !TextUtils.isEmpty(variantProperty.getValue())) {
                    this.filterableProperties.add(variantProperty);
                }
            }
        }
        return this.filterableProperties;
    }

    public String getName() {
        return this.name;
    }

    public PriceBreakup getPriceBreakup() {
        return this.priceBreakup;
    }

    public Taxon getPrimaryTaxon() {
        return this.primaryTaxon;
    }

    public String getProductId() {
        return this.productId;
    }

    public String getProductName() {
        return this.productName;
    }

    public String getSku() {
        return this.sku;
    }

    public String getTag() {
        return this.tag;
    }

    public int getVariantId() {
        return this.variantId;
    }

    public List<Image> getVariantImages() {
        return this.variantImages;
    }

    public boolean isInStock() {
        return this.inStock;
    }

    public boolean isPreOrderStatus() {
        return this.isPreOrderStatus;
    }

    /**
     * Fills both derived lists when either one is null, clearing and rebuilding both together so
     * they stay consistent. Images tagged "Base" go to variantImages, images tagged
     * "Product_Dimensions" go to dimensionImages, and images with any other tag are in neither
     * list.
     */
    public void setImages() {
        if (this.variantImages == null || this.dimensionImages == null) {
            this.variantImages = new ArrayList<>();
            this.dimensionImages = new ArrayList<>();
            for (Image image : this.allImages) {
                // The tag check is written as constant.equals, so an image with a null tag falls
                // through both branches instead of throwing.
                if ("Base".equals(image.getTag())) {
                    this.variantImages.add(image);
                } else if ("Product_Dimensions".equals(image.getTag())) {
                    this.dimensionImages.add(image);
                }
            }
        }
    }
}
