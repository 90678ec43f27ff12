/*
 * Parcelable record of the sort options on offer and the index of the chosen one. The list
 * constructor forces the index into range. The no-arg constructor leaves the list null and the
 * index 0. Parceling restores both fields as they were written.
 */
package com.calvitra.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.search.SortOption;

import java.util.ArrayList;
import java.util.List;

public class SortState implements Parcelable {

    public static final Creator<SortState> CREATOR = new Creator<SortState>() {
        @Override
        public SortState createFromParcel(Parcel source) {
            return new SortState(source);
        }

        @Override
        public SortState[] newArray(int size) {
            return new SortState[size];
        }
    };
    private List<SortOption> mSortOptionsAvailable;
    private int mCurrentSortOption;

    public SortState() {
    }

    /**
     * Falls back to the first option when currentSelectedOption is negative or out of range.
     */
    public SortState(List<SortOption> sortOptions, int currentSelectedOption)
            throws IllegalArgumentException {
        // A negative index becomes 0 before the size check, so -2 ends up as 0.
        mCurrentSortOption = (currentSelectedOption >= 0) ? currentSelectedOption : 0;

        if (sortOptions == null) {
            sortOptions = new ArrayList<>();
        }
        this.mSortOptionsAvailable = sortOptions;

        // For example, with 3 options an index of 5 becomes 0 and an index of 2 stays 2. With an
        // empty list, size - 1 is -1, so the index is 0 even though no option exists.
        mCurrentSortOption = (mCurrentSortOption <= (sortOptions.size() - 1))
                ? mCurrentSortOption: 0;

    }

    public int getSelectedSortOption() {
        return mCurrentSortOption;
    }


    public List<SortOption> getSortOptionsAvailable() {
        return mSortOptionsAvailable;
    }

    private SortState(Parcel in) {
        this.mSortOptionsAvailable = in.createTypedArrayList(SortOption.CREATOR);
        this.mCurrentSortOption = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mSortOptionsAvailable);
        dest.writeInt(this.mCurrentSortOption);
    }
}
