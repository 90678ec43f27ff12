/*
 * Holds the product detail payload: Gson fills a response whose Data carries the product's
 * identity, images, variants, fabric types, sets and two property lists, and the classes are
 * Parcelable so they can travel between Android components. Besides getters, Data derives
 * view-ready values. It picks a variant by id or SKU, falling back to the first one, and merges
 * product and variant properties for a chosen variant. It also flattens fabric colours, filters
 * slide images, and reads a video address and a free-installation flag out of the hidden
 * properties. Parcel reading and writing in Data follow one fixed field order that both sides must
 * keep.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.callbacks.ProductInfo;

import com.calvitra.catalog.data.sofa.Fabric;
import com.calvitra.catalog.data.sofa.FabricType;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailResponse extends ULResponse implements Parcelable {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Rebuilds data only. Nothing from the superclass is read here, matching writeToParcel, which
     * writes only data.
     */
    protected ProductDetailResponse(Parcel in) {
        data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Product detail fields as delivered by the service. It also implements ProductInfo through
     * getName, getProductId and getPrimaryTaxon.
     */
    public static class Data implements Parcelable, ProductInfo {
        private int id;
        private String name;
        private String description;
        private String url;
        private String slug;
        @SerializedName("master_sku")
        private String masterSku;
        @SerializedName("brand_name")
        private String brandName;
        @SerializedName("display_detailed_name")
        private String displayDetailedName;
        @SerializedName("master_variant_id")
        private int masterVariantId;
        @SerializedName("primary_taxon")
        private Taxon primaryTaxon;
        @SerializedName("product_template")
        private String productTemplate;
        @SerializedName("option_types")
        private List<String> optionTypes;
        private List<Image> images;
        private List<Variant> variants;
        @SerializedName("fabric")
        private List<FabricType> fabricTypes;
        private List<Variant> sets;
        @SerializedName("product_properties")
        private List<ProductProperty> productProperties;
        @SerializedName("non_displayable_product_properties")
        private List<ProductProperty> productHiddenProperties;
        @SerializedName("product_info_slugs")
        private ProductInfoSlug productInfoSlugs;
        @SerializedName("dynamic_bundle_enabled")
        private boolean dynamicBundleEnabled;

        /**
         * Reads the fields in the same order writeToParcel writes them, so a new field must go at
         * the same position in both methods. The boolean travels as a byte, where non-zero means
         * true.
         */
        protected Data(Parcel in) {
            id = in.readInt();
            name = in.readString();
            description = in.readString();
            url = in.readString();
            slug = in.readString();
            masterSku = in.readString();
            brandName = in.readString();
            displayDetailedName = in.readString();
            masterVariantId = in.readInt();
            primaryTaxon = in.readParcelable(Taxon.class.getClassLoader());
            productTemplate = in.readString();
            optionTypes = in.createStringArrayList();
            images = in.createTypedArrayList(Image.CREATOR);
            variants = in.createTypedArrayList(Variant.CREATOR);
            fabricTypes = in.createTypedArrayList(FabricType.CREATOR);
            sets = in.createTypedArrayList(Variant.CREATOR);
            productProperties = in.createTypedArrayList(ProductProperty.CREATOR);
            productHiddenProperties = in.createTypedArrayList(ProductProperty.CREATOR);
            productInfoSlugs = in.readParcelable(ProductInfoSlug.class.getClassLoader());
            dynamicBundleEnabled = in.readByte() != 0;
        }

        public String getProductTemplate() {
            return productTemplate;
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(description);
            dest.writeString(url);
            dest.writeString(slug);
            dest.writeString(masterSku);
            dest.writeString(brandName);
            dest.writeString(displayDetailedName);
            dest.writeInt(masterVariantId);
            dest.writeParcelable(primaryTaxon, flags);
            dest.writeString(productTemplate);
            dest.writeStringList(optionTypes);
            dest.writeTypedList(images);
            dest.writeTypedList(variants);
            dest.writeTypedList(fabricTypes);
            dest.writeTypedList(sets);
            dest.writeTypedList(productProperties);
            dest.writeTypedList(productHiddenProperties);
            dest.writeParcelable(productInfoSlugs, flags);
            dest.writeByte((byte) (dynamicBundleEnabled ? 1 : 0));
        }

        /**
         * Both consultation checks compare the template against a fixed literal with the literal
         * first, so a null template gives false rather than throwing.
         */
        public boolean isWardrobeConsultation() {
            return "wardrobe-consult".equals(productTemplate);
        }

        public boolean isKitchenConsultation() {
            return "kitchens-consult".equals(productTemplate);
        }

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }

        public int getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getDisplayDetailedName() {
            return displayDetailedName;
        }

        public String getMasterSku() {
            return masterSku;
        }

        public int getMasterVariantId() {
            return masterVariantId;
        }

        /**
         * Linear search by id. If nothing matches, it returns the first variant instead of null.
         * Requires a non-null, non-empty variants list, since both the loop and the fallback use
         * it.
         */
        public Variant getVariantById(int variantId) {
            for (Variant variant : variants) {
                if (variant.getId() == variantId) {
                    return variant;
                }
            }
            return variants.get(0);
        }

        public Variant getVariantBySku(String sku) {
            // An empty or null SKU skips the search and yields the first variant, the same
            // fallback used when no SKU matches.
            if (TextUtils.isEmpty(sku)) return variants.get(0);

            for (Variant variant : variants) {
                if (variant.getSku().equals(sku)) {
                    return variant;
                }
            }
            return variants.get(0);
        }

        public List<Image> getImages() {
            return images;
        }

        public List<Variant> getVariants() {
            return variants;
        }

        public List<Variant> getSets() {
            return sets;
        }

        public List<FabricType> getFabricTypes() {
            return fabricTypes;
        }

        public List<ProductProperty> getProductProperties() {
            return productProperties;
        }

        public List<ProductProperty> getProductHiddenProperties() {
            return productHiddenProperties;
        }

        public List<String> getOptionTypes() {
            return optionTypes;
        }

        /**
         * Returns the numeric id as text, so id 42 gives "42".
         */
        @Override
        public String getProductId() {
            return String.valueOf(id);
        }

        public ProductInfoSlug getProductInfoSlugs() {
            return productInfoSlugs;
        }

        /**
         * Free installation is the default. It is reported as false only when a hidden property
         * named has_free_installation, in any case, has the value no, in any case. A null list, an
         * empty list, or any other value such as yes gives true.
         */
        public boolean hasFreeInstallation() {
            if (productHiddenProperties == null) {
                return true;
            }
            for (int i = 0; i < productHiddenProperties.size(); i++) {
                String name = productHiddenProperties.get(i).getName();
                String value = productHiddenProperties.get(i).getValue();
                if ("has_free_installation".equalsIgnoreCase(name) && "no".equalsIgnoreCase(value)) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Merges the product's properties with those of the given variant. Product properties with
         * a non-empty value are copied into fresh objects, so changing their values affects only
         * the returned list. Each non-empty variant property then replaces the value of the copied
         * property with the same name; if none matches, it is queued and finally inserted at the
         * front, in variant order. For example, product Colour=Red, Size=L and variant
         * Colour=Blue, Finish=Oak give Finish=Oak, Colour=Blue, Size=L. Requires non-null
         * productProperties and selectedVariant.
         */
        public List<ProductProperty> getProductAndVariantProperties(Variant selectedVariant) {
            List<ProductProperty> productAndVariantProperties = new ArrayList<>();
            List<ProductProperty> propertiesToBeAdded = new ArrayList<>();
            for (ProductProperty productProperty : productProperties) {
                if (!TextUtils.isEmpty(productProperty.getValue())) {
                    productAndVariantProperties.add(new ProductProperty(productProperty.getName(), productProperty.getValue(),
                            productProperty.getPresentation(), productProperty.isPropertyVisible(), productProperty.getLayoutFormat()));
                }
            }
            if (selectedVariant.getVariantProperties() != null) {
                for (ProductProperty variantProperty : selectedVariant.getVariantProperties()) {
                    if (TextUtils.isEmpty(variantProperty.getValue())) continue;

                    boolean variantPropertyExists = false;
                    for (ProductProperty productProperty : productAndVariantProperties) {
                        if (productProperty.getName().equals(variantProperty.getName())) {
                            // This changes the copy in this list; the ProductProperty held in
                            // productProperties keeps the product value.
                            productProperty.setValue(variantProperty.getValue());
                            variantPropertyExists = true;
                            break;
                        }
                    }
                    if (!variantPropertyExists) {
                        // Queued properties are the variant's own objects, not copies, so the
                        // returned list shares them with the variant.
                        propertiesToBeAdded.add(variantProperty);
                    }
                }
            }
            // Inserting at index 0 puts variant-only properties ahead of all product properties
            // while keeping their relative order.
            productAndVariantProperties.addAll(0, propertiesToBeAdded);
            return productAndVariantProperties;
        }

        public boolean isDynamicBundleEnabled() {
            return dynamicBundleEnabled;
        }

        public String getSlug() {
            return slug;
        }

        /**
         * Flattens the colours of every fabric type into one list, type by type, in list order.
         * fabricTypes must be non-null.
         */
        public List<Fabric> getAllFabricColours() {
            List<Fabric> fabrics = new ArrayList<>();
            for (FabricType type : fabricTypes) {
                fabrics.addAll(type.getColours());
            }
            return fabrics;
        }

        @Override
        public Taxon getPrimaryTaxon() {
            return primaryTaxon;
        }

        /**
         * Keeps only images tagged exactly Slide (case-sensitive), in their original order. The
         * image list must be non-null.
         */
        public List<Image> getSlideImages() {
            List<Image> slideImages = new ArrayList<>();
            for (Image image : getImages()) {
                if ("Slide".equals(image.getTag())) {
                    slideImages.add(image);
                }
            }
            return slideImages;
        }

        /**
         * Returns the first hidden property named video, in any case, that has a non-empty value,
         * or null if there is none. Unlike hasFreeInstallation, this requires the hidden property
         * list to be non-null.
         */
        public String getVideoUrl() {
            List<ProductProperty> hiddenProperties = getProductHiddenProperties();
            for (ProductProperty property : hiddenProperties) {
                if ("video".equalsIgnoreCase(property.getName()) && !TextUtils.isEmpty(property.getValue())) {
                    return property.getValue();
                }
            }
            return null;
        }

        /**
         * Returns the URL of the first image flagged as the base image, or null when there are no
         * images or none is flagged.
         */
        public String getBaseImageUrl() {
            if (images == null) {
                return null;
            }
            for (Image image : images) {
                if (image.isBaseImage()) {
                    return image.getUrl();
                }
            }
            return null;
        }

        /**
         * Wraps the video address in an Image tagged Video so it can sit alongside the other
         * images. Returns null when no video property is set.
         */
        public Image getVideoImage() {
            if (TextUtils.isEmpty(getVideoUrl())) {
                return null;
            }
            Image videoImage = new Image(getVideoUrl());
            videoImage.setTag("Video");
            return videoImage;
        }

        /**
         * Keeps only the path part of url, dropping the scheme, host and query.
         */
        public String getUrlPath() {
            return Uri.parse(url).getPath();
        }
    }

    /**
     * Writes only data, matching the single read in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProductDetailResponse> CREATOR = new Creator<ProductDetailResponse>() {
        @Override
        public ProductDetailResponse createFromParcel(Parcel in) {
            return new ProductDetailResponse(in);
        }

        @Override
        public ProductDetailResponse[] newArray(int size) {
            return new ProductDetailResponse[size];
        }
    };
}
