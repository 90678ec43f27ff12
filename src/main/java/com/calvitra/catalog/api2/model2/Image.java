/*
 * Tagged product image whose nested ImageUrls holds the product-size URL. Variant picks its main
 * picture by looking for the image whose tag is Base.
 */
package com.calvitra.catalog.api2.model2;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class Image {
    @SerializedName("tag_name")
    private String tag;

    @SerializedName("attachment_urls")
    private ImageUrls imageUrls;

    public ImageUrls getImageUrls() {
        return imageUrls;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Exact, case-sensitive match; a null tag yields false rather than throwing because the
     * constant is the receiver.
     */
    public boolean isBaseImage() {
        return "Base".equals(this.tag);
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static class ImageUrls implements Parcelable {
        public static final Creator<ImageUrls> CREATOR = new Creator<ImageUrls>() {
            @Override
            public ImageUrls createFromParcel(Parcel in) {
                return new ImageUrls(in);
            }

            @Override
            public ImageUrls[] newArray(int size) {
                return new ImageUrls[size];
            }
        };
        private String product;

        /**
         * Only the product URL is parcelled, read back from the single slot writeToParcel fills.
         */
        protected ImageUrls(Parcel in) {
            product = in.readString();
        }

        public String getProduct() {
            return product;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product);
        }
    }
}
