/*
 * Carries a customer testimonial as Gson maps it from JSON: the name, photo, text, source, three
 * image sizes and a list of product variants. Both this class and its nested Variant are
 * Parcelable, and the outer parcel holds the variant list through Variant.CREATOR, so the Parcel
 * code of the two classes must stay in step.
 */
package com.calvitra.catalog.data.home;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Testimonial implements Parcelable {

    @SerializedName("customer_name")
    private String customerName;

    @SerializedName("customer_photo")
    private String customerPhoto;
    private String text;
    private String source;

    @SerializedName("image_small")
    private String imageSmall;

    @SerializedName("image_medium")
    private String imageMedium;

    @SerializedName("image_large")
    private String imageLarge;

    /**
     * Stays null when the JSON has no variants key, because no constructor here sets it, so
     * getVariants can return null.
     */
    private ArrayList<Variant> variants;

    /**
     * Reads seven strings in the order writeToParcel uses and then the typed variant list, which
     * comes back null if null was written.
     */
    protected Testimonial(Parcel in) {
        customerName = in.readString();
        customerPhoto = in.readString();
        text = in.readString();
        source = in.readString();
        imageSmall = in.readString();
        imageMedium = in.readString();
        imageLarge = in.readString();
        variants = in.createTypedArrayList(Variant.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(customerName);
        dest.writeString(customerPhoto);
        dest.writeString(text);
        dest.writeString(source);
        dest.writeString(imageSmall);
        dest.writeString(imageMedium);
        dest.writeString(imageLarge);
        dest.writeTypedList(variants);
    }

    public static final Creator<Testimonial> CREATOR = new Creator<Testimonial>() {
        @Override
        public Testimonial createFromParcel(Parcel in) {
            return new Testimonial(in);
        }

        @Override
        public Testimonial[] newArray(int size) {
            return new Testimonial[size];
        }
    };

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerPhoto() {
        return customerPhoto;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public String getImageMedium() {
        return imageMedium;
    }

    public String getImageSmall() {
        return imageSmall;
    }

    public String getSource() {
        return source;
    }

    public String getText() {
        return text;
    }

    public ArrayList<Variant> getVariants() {
        return variants;
    }

    public static class Variant implements Parcelable {

        /**
         * Maps the JSON keys id, product_id and name to these fields. productId is a String, and
         * Gson's string reading accepts a JSON number or string there and keeps it as text.
         */
        @SerializedName("id")
        private int variantId;

        @SerializedName("product_id")
        private String productId;

        @SerializedName("name")
        private String variantName;
        private String sku;

        /**
         * Private, so only CREATOR or Gson builds a Variant; Gson fills the fields without calling
         * a public constructor.
         */
        private Variant(Parcel in) {
            variantId = in.readInt();
            productId = in.readString();
            variantName = in.readString();
            sku = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The int id goes first, then three strings, in the order the private Parcel
            // constructor reads them.
            dest.writeInt(variantId);
            dest.writeString(productId);
            dest.writeString(variantName);
            dest.writeString(sku);
        }

        /**
         * Used by createTypedArrayList in the outer class to rebuild each element of the list.
         */
        public static final Creator<Variant> CREATOR = new Creator<Variant>() {
            @Override
            public Variant createFromParcel(Parcel in) {
                return new Variant(in);
            }

            @Override
            public Variant[] newArray(int size) {
                return new Variant[size];
            }
        };

        public String getProductId() {
            return productId;
        }

        public String getSku() {
            return sku;
        }

        public int getVariantId() {
            return variantId;
        }

        public String getVariantName() {
            return variantName;
        }
    }
}
