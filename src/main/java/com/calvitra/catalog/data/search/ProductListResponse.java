/*
 * Holds one page of product search results: the product list, paging counts, the filter set, SEO
 * info and category labels. Gson maps it and it is passed as a Parcelable; code can also assemble
 * one through the no-arg constructor and the setters. The parcel carries the counts, the products,
 * the filters and the SEO info. category and subCategory are not written, so they read back null.
 */
package com.calvitra.catalog.data.search;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.api2.model.ProductFilter;

import java.util.ArrayList;
import java.util.List;

public class ProductListResponse implements Parcelable {
    @SerializedName("category")
    private String category;
    @SerializedName("sub_category")
    private String subCategory;
    /**
     * Starts as an empty list for objects made with the no-arg constructor; setProducts and the
     * parcel constructor can replace it with null.
     */
    private List<Product> products = new ArrayList<>();
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("per_page")
    private int perPage;
    @SerializedName("seo_meta_info")
    private SeoMetaInfo seoMetaInfo;
    private int pages;
    private ProductFilter filters;

    public ProductListResponse() {
    }

    /**
     * Reads the four counts, then a presence byte. A byte of 0x01 means a list follows, which
     * readList fills using Product's class loader; any other value leaves products null. Filters
     * and SEO info follow, in the order writeToParcel writes them.
     */
    protected ProductListResponse(Parcel in) {
        totalCount = in.readInt();
        currentPage = in.readInt();
        perPage = in.readInt();
        pages = in.readInt();
        if (in.readByte() == 0x01) {
            products = new ArrayList<Product>();
            in.readList(products, Product.class.getClassLoader());
        } else {
            products = null;
        }
        filters = in.readParcelable(ProductFilter.class.getClassLoader());
        seoMetaInfo = in.readParcelable(SeoMetaInfo.class.getClassLoader());
    }

    public static final Creator<ProductListResponse> CREATOR = new Creator<ProductListResponse>() {
        @Override
        public ProductListResponse createFromParcel(Parcel in) {
            return new ProductListResponse(in);
        }

        @Override
        public ProductListResponse[] newArray(int size) {
            return new ProductListResponse[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPages() {
        return pages;
    }

    public int getPerPage() {
        return perPage;
    }

    public ProductFilter getProductFilters() {
        return filters;
    }

    public List<Product> getProducts() {
        return products;
    }

    public SeoMetaInfo getSeoMetaInfo() {
        return seoMetaInfo;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public void setPerPage(int perPage) {
        this.perPage = perPage;
    }

    public void setProductFilters(ProductFilter filters) {
        this.filters = filters;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(totalCount);
        dest.writeInt(currentPage);
        dest.writeInt(perPage);
        dest.writeInt(pages);
        // A null list is marked with 0x00 and nothing else, so the reader restores null rather
        // than an empty list. A non-null list, even an empty one, is marked 0x01 and written with
        // writeList.
        if (products == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(products);
        }
        // The nested parcelables are written with flags 0 rather than the caller's flags, in the
        // same order the constructor reads them.
        dest.writeParcelable(filters, 0);
        dest.writeParcelable(seoMetaInfo, 0);
    }
}
