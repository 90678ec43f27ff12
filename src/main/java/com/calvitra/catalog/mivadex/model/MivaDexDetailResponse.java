/*
 * Models a product detail response as a ULResponse subclass with a nested Data object that Gson
 * fills from JSON. Data carries the product's ids, names, URL, option types, taxon, media,
 * properties and its lists of sets and components. It also implements ProductInfo and builds
 * derived views from those lists: tag-filtered images, visible properties, the first video URL and
 * a variant name. A selected Set is tracked within a lazily built list made of sets followed by
 * components. Neither that list nor the selection is parceled, so restoreTemporaryVariables copies
 * the selection onto a fresh Data.
 */
package com.calvitra.catalog.mivadex.model;

import com.google.gson.annotations.SerializedName;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.api2.model2.OptionType;
import com.calvitra.catalog.api2.model2.OptionTypeResponse;
import com.calvitra.catalog.api2.model2.Set;
import com.calvitra.catalog.api2.model2.Video;
import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.ProductInfoSlug;
import com.calvitra.catalog.data.taxon.ProductProperty;
import com.calvitra.catalog.data.taxon.Taxon;
import com.calvitra.catalog.data.taxon.ULResponse;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ProductInfo;

public class MivaDexDetailResponse extends ULResponse implements Parcelable {

    public static final Creator<MivaDexDetailResponse> CREATOR =
            new Creator<MivaDexDetailResponse>() {
                @Override
                public MivaDexDetailResponse createFromParcel(Parcel source) {
                    return new MivaDexDetailResponse(source);
                }

                @Override
                public MivaDexDetailResponse[] newArray(int size) {
                    return new MivaDexDetailResponse[size];
                }
            };

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written, so the parcel constructor reads exactly one Parcelable.
        dest.writeParcelable(this.data, flags);
    }

    protected MivaDexDetailResponse(Parcel in) {
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    /**
     * Besides the raw JSON fields, keeps two lazily set fields, selectedSet and
     * setsWithComponents, that drive variant selection.
     */
    public static class Data implements Parcelable, ProductInfo {

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        private int id;
        @SerializedName("product_id") private int productId;
        private String name;
        @SerializedName("display_product_name") private String displayProductName;
        @SerializedName("brand_name") private String brandName;
        @SerializedName("display_detailed_name") private String displayDetailedName;
        private String sku;
        @SerializedName("product_template") private String productTemplate;
        private String url;
        private String slug;
        @SerializedName("option_types") private ArrayList<OptionType> selectedOptionTypes;
        @SerializedName("primary_taxon") private Taxon primaryTaxon;
        private List<Video> videos;
        @SerializedName("product_properties") private List<ProductProperty> productProperties;
        private List<Image> images;
        @SerializedName("product_info_slugs") private ProductInfoSlug productInfoSlugs;
        private List<Set> components;
        private List<Set> sets;
        @SerializedName("configuration_options") private OptionTypeResponse configurationOptions;
        /**
         * Neither selectedSet nor setsWithComponents is written to the parcel, so after a round
         * trip both are null until first use rebuilds them.
         */
        private Set selectedSet;
        private List<Set> setsWithComponents;

        public int getId() {
            return id;
        }

        @Override
        public String getProductId() {
            // Converts the int id to text for ProductInfo, so 42 gives "42", and an id missing
            // from the JSON yields "0".
            return String.valueOf(productId);
        }

        @Override
        public String getName() {
            return name;
        }

        public String getDisplayProductName() {
            return displayProductName;
        }

        public String getBrandName() {
            return brandName;
        }

        public String getDisplayDetailedName() {
            return displayDetailedName;
        }

        public String getSku() {
            return sku;
        }

        public String getProductTemplate() {
            return productTemplate;
        }

        public String getUrl() {
            return url;
        }

        public String getUrlPath() {
            // Keeps only the path part of the URL and drops the scheme, host and query.
            return Uri.parse(url).getPath();
        }

        public String getSlug() {
            return slug;
        }

        public ArrayList<OptionType> getSelectedOptionTypes() {
            return selectedOptionTypes;
        }

        @Override
        public Taxon getPrimaryTaxon() {
            return primaryTaxon;
        }

        public List<Video> getVideos() {
            return videos;
        }

        public List<ProductProperty> getProductProperties() {
            return productProperties;
        }

        public List<Image> getImages() {
            return images;
        }

        public List<Set> getComponents() {
            return components;
        }

        public ProductInfoSlug getProductInfoSlugs() {
            return productInfoSlugs;
        }

        public List<Set> getSets() {
            return sets;
        }

        public OptionTypeResponse getConfigurationOptions() {
            return configurationOptions;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the Data parcel constructor field for field; each typed
            // list is read back with its element type's CREATOR.
            dest.writeInt(this.id);
            dest.writeInt(this.productId);
            dest.writeString(this.name);
            dest.writeString(this.displayProductName);
            dest.writeString(this.brandName);
            dest.writeString(this.displayDetailedName);
            dest.writeString(this.sku);
            dest.writeString(this.productTemplate);
            dest.writeString(this.url);
            dest.writeString(this.slug);
            dest.writeTypedList(this.selectedOptionTypes);
            dest.writeParcelable(this.primaryTaxon, flags);
            dest.writeTypedList(this.videos);
            dest.writeTypedList(this.productProperties);
            dest.writeTypedList(this.images);
            dest.writeParcelable(this.productInfoSlugs, flags);
            dest.writeTypedList(this.components);
            dest.writeTypedList(this.sets);
            dest.writeParcelable(this.configurationOptions, flags);
        }

        protected Data(Parcel in) {
            this.id = in.readInt();
            this.productId = in.readInt();
            this.name = in.readString();
            this.displayProductName = in.readString();
            this.brandName = in.readString();
            this.displayDetailedName = in.readString();
            this.sku = in.readString();
            this.productTemplate = in.readString();
            this.url = in.readString();
            this.slug = in.readString();
            this.selectedOptionTypes = in.createTypedArrayList(OptionType.CREATOR);
            this.primaryTaxon = in.readParcelable(Taxon.class.getClassLoader());
            this.videos = in.createTypedArrayList(Video.CREATOR);
            this.productProperties = in.createTypedArrayList(ProductProperty.CREATOR);
            this.images = in.createTypedArrayList(Image.CREATOR);
            this.productInfoSlugs = in.readParcelable(ProductInfoSlug.class.getClassLoader());
            this.components = in.createTypedArrayList(Set.CREATOR);
            this.sets = in.createTypedArrayList(Set.CREATOR);
            this.configurationOptions = in.readParcelable(OptionTypeResponse.class.getClassLoader());
        }

        /**
         * Scans only components, not sets, and collects images whose tag list contains exactly
         * "Product_Dimensions". It builds a new list on each call.
         */
        public List<Image> getDimensionImages() {
            List<Image> dimensionImages = new ArrayList<>();

            // Get Component Images
            for (Set component : components) {
                for (Image image : component.getImages()) {
                    if (image.getTags().contains("Product_Dimensions")) {
                        dimensionImages.add(image);
                    }
                }
            }

            return dimensionImages;
        }

        public List<Image> getSlideshowImages() {
            List<Image> slideshowImages = new ArrayList<>();

            // Scans product-level images; an image qualifies if any of its tags equals "Slide" or
            // "Inspiration".
            for (Image image : images) {
                for (String tag : image.getTags()) {
                    if ("Slide".equals(tag) || "Inspiration".equals(tag)) {
                        slideshowImages.add(image);
                        // Stops at the first matching tag, so an image tagged both "Slide" and
                        // "Inspiration" is added only once.
                        break;
                    }
                }
            }

            return slideshowImages;
        }

        /**
         * Matches by name rather than by identity, so a Set taken from another Data instance
         * resolves to this instance's set or component of the same name. If no name matches, the
         * current selection is left unchanged.
         */
        public void setSelectedSet(Set selectedSet) {
            for (Set set : getSetsWithComponents()) {
                if (set.getName().equals(selectedSet.getName())) {
                    // Clears the old flag before setting the new one, so reselecting the current
                    // set still ends up selected; this call may first pick a default selection.
                    getSelectedSet().setSelected(false);
                    this.selectedSet = set;
                    set.setSelected(true);
                    break;
                }
            }
        }

        /**
         * Copies this instance's selection onto data by set name, because the selection is not
         * carried through JSON parsing of the new object or through a parcel.
         */
        public void restoreTemporaryVariables(Data data) {
            data.setSelectedSet(getSelectedSet());
        }

        /**
         * Scans only sets, not components, and collects images tagged "Floorplan".
         */
        public List<Image> getFloorplanImages() {
            List<Image> floorImages = new ArrayList<>();

            for (Set set : sets) {
                for (Image image : set.getImages()) {
                    if (image.getTags().contains("Floorplan")) {
                        floorImages.add(image);
                    }
                }
            }

            return floorImages;
        }

        public List<ProductProperty> getVisibleProductProperties() {
            List<ProductProperty> productProperties = new ArrayList<>();

            // The local list shadows the field, so "this." is needed to read the field.
            for (ProductProperty productProperty : this.productProperties) {
                if (productProperty.isPropertyVisible()) {
                    productProperties.add(productProperty);
                }
            }
            return productProperties;
        }

        public String getFirstVideoUrl() {
            // Returns null when videos is null or empty.
            if (videos != null && !videos.isEmpty()) {
                return videos.get(0).getUrl();
            }
            return null;
        }

        public String getVariantName() {
            // Triggers the lazy selection, so a name of "Sofa" with presentation "Grey" gives
            // "Sofa (Grey)".
            return name + " (" + getSelectedSet().getPresentation() + ")";
        }

        /**
         * Returns the cached selection first, then any set already flagged as selected, and
         * otherwise falls back to index 0; the fallback means at least one set or component must
         * exist.
         */
        public Set getSelectedSet() {
            if (selectedSet != null) return selectedSet;

            //first preference is the set already marked as selected
            for (Set set : getSetsWithComponents()) {
                if (set.isSelected()) {
                    selectedSet = set;
                    return selectedSet;
                }
            }

            //else the 0th set
            selectedSet = getSetsWithComponents().get(0);
            // Marks the fallback so later scans and setSelectedSet see a consistent flag.
            selectedSet.setSelected(true);
            return selectedSet;
        }

        /**
         * Built once, with sets first and then components, so index 0 is the first set whenever
         * sets is non-empty. Later changes to sets or components are not reflected in this cached
         * list.
         */
        public List<Set> getSetsWithComponents() {
            if (setsWithComponents == null) {
                setsWithComponents = new ArrayList<>();
                setsWithComponents.addAll(sets);
                setsWithComponents.addAll(components);
            }

            return setsWithComponents;
        }
    }
}
