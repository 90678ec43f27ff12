/*
 * Parcelable holder for a list of story blocks. The field starts as an empty list, but the Parcel
 * constructor replaces it with the parceled list. setBlock also replaces it, storing the caller's
 * list reference without a null check.
 */
package com.calvitra.catalog.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvitra.catalog.data.taxon.StoryBlock;

import java.util.ArrayList;
import java.util.List;

public class StoryBlocksResponse implements Parcelable {


    public static final Creator<StoryBlocksResponse> CREATOR = new Creator<StoryBlocksResponse>() {
        @Override
        public StoryBlocksResponse createFromParcel(Parcel source) {
            return new StoryBlocksResponse(source);
        }

        @Override
        public StoryBlocksResponse[] newArray(int size) {
            return new StoryBlocksResponse[size];
        }
    };
    private List<StoryBlock> blocks = new ArrayList<>();

    /**
     * This is the only constructor and it is protected, so code outside this package gets
     * instances through CREATOR or a subclass.
     */
    protected StoryBlocksResponse(Parcel in) {
        this.blocks = in.createTypedArrayList(StoryBlock.CREATOR);
    }

    public List<StoryBlock> getBlocks() {
        return blocks;
    }

    public void setBlock(List<StoryBlock> contentBlockList) {
        this.blocks = contentBlockList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.blocks);
    }
}
