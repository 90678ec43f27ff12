/*
 * Groups a taxon with its list of search products, which Gson parses from "taxon" and "products",
 * and carries them across Android components as a Parcelable. writeToParcel and the private parcel
 * constructor must stay in step: the taxon first, then the typed product list. It also serves as
 * an IProduct whose view type is always 0.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.search.IProduct;
import com.calvitra.catalog.data.taxon.Taxon;

import java.util.ArrayList;
import java.util.List;

public class ProductFamily implements Parcelable, IProduct {

    @SerializedName("taxon")
    private Taxon taxon;

    /**
     * Fully qualified because this package has its own Product class with different fields.
     */
    @SerializedName("products")
    private List<com.calvitra.catalog.data.search.Product> productList;

    public static final Creator<ProductFamily> CREATOR = new Creator<ProductFamily>() {
        @Override
        public ProductFamily createFromParcel(Parcel in) {
            return new ProductFamily(in);
        }

        @Override
        public ProductFamily[] newArray(int size) {
            return new ProductFamily[size];
        }
    };

    private ProductFamily(Parcel in) {
        taxon = in.readParcelable(Taxon.class.getClassLoader());
        // readTypedList fills an existing list, so one is created here before reading.
        productList = new ArrayList<>();
        in.readTypedList(productList, com.calvitra.catalog.data.search.Product.CREATOR);
    }

    public List<com.calvitra.catalog.data.search.Product> getProductList() {
        return productList;
    }

    public Taxon getTaxon() {
        return taxon;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(taxon, flags);
        dest.writeTypedList(productList);
    }
}
