/*
 * Carries one page of uploaded images from a paged listing, along with the page number, page
 * count, item counts and page size, and can be passed between Android components as a Parcelable.
 * The Parcel constructor reads the five ints and then the list in the same order writeToParcel
 * writes them, an order that differs from the order the fields are declared in.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class UploadsResponse implements Parcelable {

    @SerializedName("current_page")
    private int currentPage;
    /**
     * Filled from the JSON key pages, which is the number of pages and not the current page.
     */
    @SerializedName("pages")
    private int totalPages;
    @SerializedName("count")
    private int count;
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("per_page")
    private int perPage;
    @SerializedName("uploads")
    List<UploadsImage> uploads = new ArrayList<>();

    public UploadsResponse(Parcel in) {
        count = in.readInt();
        totalCount = in.readInt();
        currentPage = in.readInt();
        perPage = in.readInt();
        totalPages = in.readInt();
        // The list is rebuilt through UploadsImage.CREATOR and must be read last because
        // writeToParcel writes it last.
        uploads = in.createTypedArrayList(UploadsImage.CREATOR);
    }

    public static final Creator<UploadsResponse> CREATOR = new Creator<UploadsResponse>() {
        @Override
        public UploadsResponse createFromParcel(Parcel in) {
            return new UploadsResponse(in);
        }

        @Override
        public UploadsResponse[] newArray(int size) {
            return new UploadsResponse[size];
        }
    };

    public int getCount() {
        return count;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPerPage() {
        return perPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public List<UploadsImage> getUploads() {
        return uploads;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(count);
        parcel.writeInt(totalCount);
        parcel.writeInt(currentPage);
        parcel.writeInt(perPage);
        parcel.writeInt(totalPages);
        parcel.writeTypedList(uploads);
    }
}
