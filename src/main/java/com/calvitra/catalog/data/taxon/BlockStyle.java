package com.calvitra.catalog.data.taxon;

import Z2.c_2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text and box styling: seven strings and eight ints, all parcelled positionally.
 */
public class BlockStyle implements Parcelable {
    @c_2("color")
    private String textColor;

    @c_2("text-align")
    private String textAlignment;

    @c_2("margin-left")
    private int marginLeft;

    @c_2("margin-right")
    private int marginRight;

    @c_2("margin-top")
    private int marginTop;

    @c_2("margin-bottom")
    private int marginBottom;

    @c_2("background-color")
    private String backgroundColor;

    @c_2("font-family")
    private String fontFamily;

    @c_2("font-size")
    private int fontSize;

    @c_2("font-weight")
    private String fontWeight;

    @c_2("font-style")
    private String fontStyle;

    @c_2("padding-top")
    private int paddingTop;

    @c_2("padding-right")
    private int paddingRight;

    @c_2("padding-bottom")
    private int paddingBottom;

    @c_2("padding-left")
    private int paddingLeft;

    /**
     * The field order here must match writeToParcel exactly, since nothing in the parcel names the
     * fields. Margins go left, right, top, bottom, while paddings go top, right, bottom, left.
     * Keep both sides in step when touching either group. Swapping a string and an int position
     * would misread the whole remainder.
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

    /**
     * Mirrors the constructor's order, including the differing margin and padding sequences. Any
     * added style field must be written and read at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
