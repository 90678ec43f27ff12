/*
 * Parcelable bundle of what an image zoom view needs: a title, the image list, the index of the
 * chosen image, the product's primary taxon and its SKU. The Parcel constructor reads the fields
 * in the same order that writeToParcel writes them (title, position, images, taxon, SKU), so
 * adding a field means changing both in step. Only the selected position can change after
 * construction.
 */
package com.calvitra.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.Image;
import com.calvitra.catalog.data.taxon.Taxon;

import java.util.List;

public class ProductImageZoomData implements Parcelable {

    public static final Creator<ProductImageZoomData> CREATOR = new Creator<ProductImageZoomData>() {
        @Override
        public ProductImageZoomData createFromParcel(Parcel source) {
            return new ProductImageZoomData(source);
        }

        @Override
        public ProductImageZoomData[] newArray(int size) {
            return new ProductImageZoomData[size];
        }
    };
    private List<Image> imageList;
    private String title;
    private int selectedImagePosition;
    private Taxon primaryTaxon;
    private String sku;

    public ProductImageZoomData(String title, int selectedImagePosition, List<Image> imageList,
                                Taxon primaryTaxon, String sku) {
        this.title = title;
        this.selectedImagePosition = selectedImagePosition;
        // Stores the caller's list reference.
        this.imageList = imageList;
        this.primaryTaxon = primaryTaxon;
        this.sku = sku;
    }

    protected ProductImageZoomData(Parcel in) {
        this.title = in.readString();
        this.selectedImagePosition = in.readInt();
        this.imageList = in.createTypedArrayList(Image.CREATOR);
        this.primaryTaxon = in.readParcelable(Taxon.class.getClassLoader());
        this.sku = in.readString();
    }

    public List<Image> getImageList() {
        return imageList;
    }

    public String getTitle() { return title; }

    public int getSelectedImagePosition() {
        return selectedImagePosition;
    }

    public void setSelectedImagePosition(int selectedImagePosition) {
        this.selectedImagePosition = selectedImagePosition;
    }

    /**
     * A negative position means no image is chosen. Any value of 0 or more counts as selected, and
     * it is not checked against the list size.
     */
    public boolean isSelected() {
        return selectedImagePosition >= 0;
    }

    public Taxon getPrimaryTaxon() {
        return primaryTaxon;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.selectedImagePosition);
        dest.writeTypedList(this.imageList);
        dest.writeParcelable(this.primaryTaxon, flags);
        dest.writeString(this.sku);
    }
}
