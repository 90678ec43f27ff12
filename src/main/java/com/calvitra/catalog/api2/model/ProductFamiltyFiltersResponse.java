/*
 * Wraps the "filters" object of a filter response so that a ProductFilter can be parsed by Gson
 * and passed between Android components as a Parcelable. The parcel holds only the one nested
 * filter, written with writeParcelable and read with readParcelable.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductFamiltyFiltersResponse implements Parcelable {

    public static final Creator<ProductFamiltyFiltersResponse> CREATOR = new Creator<ProductFamiltyFiltersResponse>() {
        @Override
        public ProductFamiltyFiltersResponse createFromParcel(Parcel in) {
            return new ProductFamiltyFiltersResponse(in);
        }

        @Override
        public ProductFamiltyFiltersResponse[] newArray(int size) {
            return new ProductFamiltyFiltersResponse[size];
        }
    };

    @SerializedName("filters")
    private ProductFilter productFilter;

    public ProductFamiltyFiltersResponse() {
    }

    public ProductFamiltyFiltersResponse(ProductFilter productFilter) {
        this.productFilter = productFilter;
    }

    /**
     * Uses ProductFilter's class loader because readParcelable must find the class named in the
     * parcel to reach its CREATOR. A null filter written by writeToParcel comes back as null.
     */
    private ProductFamiltyFiltersResponse(Parcel in) {
        productFilter = in.readParcelable(ProductFilter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ProductFilter getProductFilter() {
        return productFilter;
    }

    public void setProductFilter(ProductFilter productFilter) {
        this.productFilter = productFilter;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(productFilter, flags);
    }
}
