/*
 * Describes one product media item: its URL, a primary tag from "tag_name", a name, a description,
 * free-form tags, and a list of larger variants from "additional_sizes". The Parcel constructor
 * and writeToParcel move the six fields in one fixed order, with the variant list rebuilt through
 * HighResolutionImage.CREATOR. getHighResolutionImageUrl picks the largest variant. isBaseImage
 * and isVideoImage test the primary tag, which setTag can change later.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Image implements Parcelable {
    /**
     * Known values for tag. Only TAG_BASE and TAG_VIDEO are compared inside this class; the rest
     * are not used here.
     */
    public static final String TAG_BASE = "Base";
    public static final String TAG_VIDEO = "Video";
    public static final String TAG_MAIN = "Main";
    public static final String TAG_SLIDE = "Slide";
    public static final String TAG_FLOORPLAN = "Floorplan";
    public static final String TAG_DIMENSIONS = "Dimensions";
    public static final String TAG_PRODUCT_DIMENSIONS = "Product_Dimensions";
    public static final String TAG_PRICING = "Pricing";
    public static final String TAG_INSPIRATION = "Inspiration";

    private String url;
    /**
     * The single primary tag is separate from the tags list; the is...Image checks look only at
     * this field.
     */
    @SerializedName("tag_name") private String tag;
    private String name;
    private String description;
    private List<String> tags;
    @SerializedName("additional_sizes") private List<HighResolutionImage> highResolutionImageList;

    /**
     * Leaves every field except url null, so getHighResolutionImageUrl returns "" for such an
     * image.
     */
    public Image(String url) {
        this.url = url;
    }

    // Required for parcels
    protected Image(Parcel in) {
        url = in.readString();
        tag = in.readString();
        name = in.readString();
        description = in.readString();
        tags = in.createStringArrayList();
        highResolutionImageList = in.createTypedArrayList(HighResolutionImage.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(tag);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeStringList(tags);
        dest.writeTypedList(highResolutionImageList);
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public String getDescription() {
        return description;
    }

    /**
     * Returns the URL of the entry with the highest zoomLevel, or "" when the list is null or
     * empty. The comparison is strict, so the earliest entry wins a tie. For zoom levels 1.5, 3.0
     * and 3.0, the second entry's URL is returned.
     */
    public String getHighResolutionImageUrl() {
        String urlToReturn = "";
        if (highResolutionImageList != null && !highResolutionImageList.isEmpty()) {
            double highestZoomLevel = highResolutionImageList.get(0).getZoomLevel();
            urlToReturn = highResolutionImageList.get(0).getUrl();
            for (int i = 1; i < highResolutionImageList.size(); i++) {
                if (highestZoomLevel < highResolutionImageList.get(i).getZoomLevel()) {
                    urlToReturn = highResolutionImageList.get(i).getUrl();
                    highestZoomLevel = highResolutionImageList.get(i).getZoomLevel();
                }
            }
        }
        return urlToReturn;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getUrl() {
        return url;
    }

    public boolean isBaseImage() {
        // Calling equals on the constant means a null tag gives false instead of throwing.
        return TAG_BASE.equals(tag);
    }

    public boolean isVideoImage() {
        return TAG_VIDEO.equals(tag);
    }

    /**
     * Set a new tag to the image
     * @param tag the supplied tag.
     */
    public void setTag(String tag) {
        // Changing the tag also changes what isBaseImage and isVideoImage report for this image.
        this.tag = tag;
    }
}
