/*
 * Holds CSS-like styling for a block: colours, text alignment, font family, size, weight and
 * style, plus four margins and four paddings, read from JSON by Gson and carried through Parcels.
 * The Parcel constructor and writeToParcel move all 15 fields in one fixed order. The 6 text
 * values stay raw strings and the 9 box and size values are ints, with no parsing or validation in
 * this class. The getters simply return the stored fields.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class BlockStyle implements Parcelable {
    /**
     * The JSON keys use hyphenated CSS names such as "text-align", which are not valid Java
     * identifiers, so each field names its key through SerializedName.
     */
    @SerializedName("color")
    private String textColor;

    @SerializedName("text-align")
    private String textAlignment;

    /**
     * A margin or padding key missing from the JSON leaves the int at 0, which the getters cannot
     * tell apart from an explicit 0.
     */
    @SerializedName("margin-left")
    private int marginLeft;

    @SerializedName("margin-right")
    private int marginRight;

    @SerializedName("margin-top")
    private int marginTop;

    @SerializedName("margin-bottom")
    private int marginBottom;

    /**
     * Colour values are kept as the raw strings from the JSON; turning them into colour ints is
     * left to the caller.
     */
    @SerializedName("background-color")
    private String backgroundColor;

    @SerializedName("font-family")
    private String fontFamily;

    /**
     * Font size is an int; as with the margins, a missing key reads as 0.
     */
    @SerializedName("font-size")
    private int fontSize;

    @SerializedName("font-weight")
    private String fontWeight;

    @SerializedName("font-style")
    private String fontStyle;

    @SerializedName("padding-top")
    private int paddingTop;

    @SerializedName("padding-right")
    private int paddingRight;

    @SerializedName("padding-bottom")
    private int paddingBottom;

    @SerializedName("padding-left")
    private int paddingLeft;

    /**
     * Reads in exactly writeToParcel's order. Margins go left, right, top, bottom, while paddings
     * go top, right, bottom, left. Because neighbouring fields share a type, reordering only one
     * side would put values in the wrong fields without raising any error.
     */
    protected BlockStyle(Parcel in) {
        textColor = in.readString();
        textAlignment = in.readString();
        marginLeft = in.readInt();
        marginRight = in.readInt();
        marginTop = in.readInt();
        marginBottom = in.readInt();
        backgroundColor = in.readString();
        fontFamily = in.readString();
        fontSize = in.readInt();
        fontWeight = in.readString();
        fontStyle = in.readString();
        paddingTop = in.readInt();
        paddingRight = in.readInt();
        paddingBottom = in.readInt();
        paddingLeft = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Mirror of the Parcel constructor; any field added here needs a read at the same position
        // there.
        dest.writeString(textColor);
        dest.writeString(textAlignment);
        dest.writeInt(marginLeft);
        dest.writeInt(marginRight);
        dest.writeInt(marginTop);
        dest.writeInt(marginBottom);
        dest.writeString(backgroundColor);
        dest.writeString(fontFamily);
        dest.writeInt(fontSize);
        dest.writeString(fontWeight);
        dest.writeString(fontStyle);
        dest.writeInt(paddingTop);
        dest.writeInt(paddingRight);
        dest.writeInt(paddingBottom);
        dest.writeInt(paddingLeft);
    }

    public static final Creator<BlockStyle> CREATOR = new Creator<BlockStyle>() {
        @Override
        public BlockStyle createFromParcel(Parcel in) {
            return new BlockStyle(in);
        }

        @Override
        public BlockStyle[] newArray(int size) {
            return new BlockStyle[size];
        }
    };

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getFontFamily() {
        return fontFamily;
    }

    public int getFontSize() {
        return fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public String getFontWeight() {
        return fontWeight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public String getTextAlignment() {
        return textAlignment;
    }

    public String getTextColor() {
        return textColor;
    }
}
