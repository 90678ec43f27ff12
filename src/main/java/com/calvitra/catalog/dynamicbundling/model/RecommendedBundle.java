/*
 * Parcelable model of one recommended bundle, with JSON keys mapped through Gson SerializedName
 * annotations; the Parcel constructor and writeToParcel read and write the same six fields in the
 * same order, so CREATOR can rebuild an instance passed between Android components.
 */
package com.calvitra.catalog.dynamicbundling.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class RecommendedBundle implements Parcelable {

    private int id;
    private String name;
    private String permalink;
    @SerializedName("image_url")
    private String url;

    @SerializedName("product_count")
    private int productCount;

    @SerializedName("discount_percentage")
    private int discount;

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected RecommendedBundle(Parcel in) {
        id = in.readInt();
        name = in.readString();
        permalink = in.readString();
        url = in.readString();
        productCount = in.readInt();
        discount = in.readInt();
    }

    public static final Creator<RecommendedBundle> CREATOR = new Creator<RecommendedBundle>() {
        @Override
        public RecommendedBundle createFromParcel(Parcel in) {
            return new RecommendedBundle(in);
        }

        @Override
        public RecommendedBundle[] newArray(int size) {
            return new RecommendedBundle[size];
        }
    };

    /**
     * The stored int is widened to double, so 15 comes back as 15.0; RecommendedBundleResponse
     * compares and formats this value.
     */
    public double getDiscount() {
        return discount;
    }

    public int getId() {
        return id;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(permalink);
        dest.writeString(url);
        dest.writeInt(productCount);
        dest.writeInt(discount);
    }
}
