/*
 * Paged list of product families with filters, an upload image and SEO info, filled from JSON by
 * Gson and carried between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must stay in step, and CREATOR rebuilds instances through that constructor. Setters
 * let callers replace counts, pages, families and filters after loading.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.search.SeoMetaInfo;
import com.calvitra.catalog.data.taxon.UploadsImage;

import java.util.List;

public class FamilyListResponse implements Parcelable {

    /**
     * Android finds this static CREATOR by name when unparceling; newArray supports typed arrays
     * of this class.
     */
    public static final Parcelable.Creator<FamilyListResponse> CREATOR = new Parcelable.Creator<FamilyListResponse>() {
        @Override
        public FamilyListResponse createFromParcel(Parcel source) {
            return new FamilyListResponse(source);
        }

        @Override
        public FamilyListResponse[] newArray(int size) {
            return new FamilyListResponse[size];
        }
    };
    @SerializedName("count")
    private int count;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("pages")
    private int numOfPages;
    @SerializedName("seo_meta_info")
    private SeoMetaInfo seoMetaInfo;
    @SerializedName("permalinks")
    private List<ProductFamily> productFamilies;
    @SerializedName("filters")
    private ProductFilter productFilters;
    @SerializedName("upload")
    private UploadsImage uploadsImage;

    /**
     * Reads must follow writeToParcel in the same order: four ints, the family list, the filters,
     * the upload image, then the SEO meta info. A new field must go in the same position in both methods.
     */
    protected FamilyListResponse(Parcel in) {
        this.count = in.readInt();
        this.totalCount = in.readInt();
        this.currentPage = in.readInt();
        this.numOfPages = in.readInt();
        // Pairs with writeTypedList; a null list written there reads back as null rather than
        // empty.
        this.productFamilies = in.createTypedArrayList(ProductFamily.CREATOR);
        // Each nested Parcelable is read with its own class's loader so Android can locate the
        // class.
        this.productFilters = in.readParcelable(ProductFilter.class.getClassLoader());
        this.uploadsImage = in.readParcelable(UploadsImage.class.getClassLoader());
        // readValue reads the type tag that writeValue wrote, so the cast holds only while
        // writeToParcel writes a SeoMetaInfo or null here.
        this.seoMetaInfo = (SeoMetaInfo) in.readValue(SeoMetaInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getNumOfPages() {
        return numOfPages;
    }

    public List<ProductFamily> getProductFamilies() {
        return productFamilies;
    }

    public ProductFilter getProductFilters() {
        return productFilters;
    }

    public SeoMetaInfo getSeoMetaInfo() {
        return seoMetaInfo;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public UploadsImage getUploadsImage() {
        return uploadsImage;
    }

    /**
     * Setters change one field each and keep no consistency between count, totalCount and the list
     * size.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setNumOfPages(int numOfPages) {
        this.numOfPages = numOfPages;
    }

    public void setProductFamilies(List<ProductFamily> productFamilies) {
        this.productFamilies = productFamilies;
    }

    public void setProductFilters(ProductFilter productFilters) {
        this.productFilters = productFilters;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeInt(this.totalCount);
        dest.writeInt(this.currentPage);
        dest.writeInt(this.numOfPages);
        dest.writeTypedList(this.productFamilies);
        // Flags are passed through so nested objects see the same write context as this one.
        dest.writeParcelable(this.productFilters, flags);
        dest.writeParcelable(this.uploadsImage, flags);
        dest.writeValue(this.seoMetaInfo);
    }
}
