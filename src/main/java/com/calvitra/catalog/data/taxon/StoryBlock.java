/*
 * Models a block of story content that can nest. Each block has a type, a text data field, image
 * dimensions, an orientation, a style, a target address and a list of child blocks of the same
 * class. Gson fills the tree from JSON, and the whole tree is Parcelable, with children written
 * and read recursively through the same CREATOR.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StoryBlock implements Parcelable {
    /**
     * Starts as an empty list. The Parcel constructor replaces it with whatever was written, which
     * is null if a null list was written.
     */
    private List<StoryBlock> blocks = new ArrayList<>();
    private String type;
    private String data;
    /**
     * The JSON keys contain hyphens, which Java field names cannot, so these annotations map them.
     */
    @SerializedName("image-width")
    private int imageWidth;
    @SerializedName("image-height")
    private int imageHeight;
    private String orientation;
    private BlockStyle style;
    @SerializedName("target_url")
    private String targetUrl;

    public String getBlockType() {
        return type;
    }

    public List<StoryBlock> getBlocks() {
        return blocks;
    }

    public String getData() {
        return data;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getOrientation() {
        return orientation;
    }

    public BlockStyle getBlockStyle() {
        return style;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    /**
     * Children are read first and rebuilt with this class's own CREATOR, so the read recurses once
     * per nesting level. The remaining fields must stay in the same order as in writeToParcel.
     */
    protected StoryBlock(Parcel in) {
        blocks = in.createTypedArrayList(CREATOR);
        type = in.readString();
        data = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        orientation = in.readString();
        style = in.readParcelable(BlockStyle.class.getClassLoader());
        targetUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocks);
        dest.writeString(type);
        dest.writeString(data);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(orientation);
        dest.writeParcelable(style, flags);
        dest.writeString(targetUrl);
    }

    public static final Creator<StoryBlock> CREATOR = new Creator<StoryBlock>() {
        @Override
        public StoryBlock createFromParcel(Parcel in) {
            return new StoryBlock(in);
        }

        @Override
        public StoryBlock[] newArray(int size) {
            return new StoryBlock[size];
        }
    };
}
