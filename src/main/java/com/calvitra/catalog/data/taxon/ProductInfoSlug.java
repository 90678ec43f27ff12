/*
 * Carries the slugs of the product's warranty, care, FAQ, returns and quality-promise pages. Gson
 * fills it from the JSON keys named in the annotations, and it is passed between components as a
 * Parcelable.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductInfoSlug implements Parcelable {
    @SerializedName("warranty_slug")
    private String warrantySlug;
    @SerializedName("care_slug")
    private String careSlug;
    @SerializedName("faqs_slug")
    private String faqsSlug;
    /**
     * The JSON key is returns_slug, while the field and its getter speak of a return policy.
     */
    @SerializedName("returns_slug")
    private String returnPolicySlug;
    @SerializedName("quality_promise_slug")
    private String qualityPromiseSlug;

    /**
     * Reads care, FAQs, quality promise, returns and warranty, in that order. writeToParcel must
     * keep exactly this order, which is not the order in which the fields are declared.
     */
    public ProductInfoSlug(Parcel in) {
        careSlug = in.readString();
        faqsSlug = in.readString();
        qualityPromiseSlug = in.readString();
        returnPolicySlug = in.readString();
        warrantySlug = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(careSlug);
        dest.writeString(faqsSlug);
        dest.writeString(qualityPromiseSlug);
        dest.writeString(returnPolicySlug);
        dest.writeString(warrantySlug);
    }

    public static final Parcelable.Creator<ProductInfoSlug> CREATOR = new Parcelable.Creator<ProductInfoSlug>() {
        @Override
        public ProductInfoSlug createFromParcel(Parcel in) {
            return new ProductInfoSlug(in);
        }

        @Override
        public ProductInfoSlug[] newArray(int size) {
            return new ProductInfoSlug[size];
        }
    };

    public String getWarrantySlug() {
        return warrantySlug;
    }

    public String getCareSlug() {
        return careSlug;
    }

    public String getFaqsSlug() {
        return faqsSlug;
    }

    public String getReturnPolicySlug() {
        return returnPolicySlug;
    }

    public String getQualityPromiseSlug() {
        return qualityPromiseSlug;
    }
}
