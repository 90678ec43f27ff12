/*
 * Holds one page of testimonials with its paging counts. Gson fills it through the SerializedName
 * keys, and it is passed between Android components as a Parcelable. The parcel constructor reads
 * back exactly what writeToParcel writes, in the same order: five ints and then the typed
 * testimonial list.
 */
package com.calvitra.catalog.data.home;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TestimonialResponse implements Parcelable {

    private int count;
    private List<Testimonial> testimonials = new ArrayList<>();
    @SerializedName("total_count")
    private int totalCount;
    @SerializedName("current_page")
    private int currentPage;
    @SerializedName("per_page")
    private int perPage;
    private int pages;

    /**
     * Reads the fields in the order writeToParcel writes them: count, totalCount, currentPage,
     * perPage, pages, then the list. A change to either method must be mirrored in the other, or
     * later values are read from the wrong bytes.
     */
    protected TestimonialResponse(Parcel in) {
        count = in.readInt();
        totalCount = in.readInt();
        currentPage = in.readInt();
        perPage = in.readInt();
        pages = in.readInt();
        testimonials = in.createTypedArrayList(Testimonial.CREATOR);
    }

    public static final Creator<TestimonialResponse> CREATOR = new Creator<TestimonialResponse>() {
        @Override
        public TestimonialResponse createFromParcel(Parcel in) {
            return new TestimonialResponse(in);
        }

        @Override
        public TestimonialResponse[] newArray(int size) {
            return new TestimonialResponse[size];
        }
    };

    public int getCount() {
        return count;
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

    public List<Testimonial> getTestimonials() {
        return testimonials;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(count);
        dest.writeInt(totalCount);
        dest.writeInt(currentPage);
        dest.writeInt(perPage);
        dest.writeInt(pages);
        // Written last to match the createTypedArrayList call at the end of the parcel
        // constructor, which rebuilds each element through Testimonial.CREATOR.
        dest.writeTypedList(testimonials);
    }
}
