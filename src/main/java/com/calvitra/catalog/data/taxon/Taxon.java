/*
 * Holds one node of a category tree, filled from JSON through the Gson field names, from a
 * database Cursor row, or from a Parcel. Each node keeps its child nodes in taxons, so writing or
 * reading a Parcel walks the whole subtree through the same CREATOR. The Parcel constructor must
 * read values in exactly the order writeToParcel writes them, so adding a field means changing
 * both in step.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class that stores raw taxon data
 */
public class Taxon implements Parcelable {

    /**
     * Child nodes start as an empty list, so iterating needs no null check unless setTaxons stores
     * null.
     */
    private List<Taxon> taxons = new ArrayList<>();
    private int id;
    private String name;
    @SerializedName("pretty_name")
    private String prettyName;
    private String permalink;
    private String deeplink;
    @SerializedName("parent_id")
    private int parentId;
    @SerializedName("taxonomy_id")
    private int taxonomyId;
    @SerializedName("icon_file_url")
    private String iconFileUrl;
    private int lft;
    private int depth;
    @SerializedName("render_as")
    private String renderAs;
    @SerializedName("products_count")
    private int productCount;
    @SerializedName("min_price")
    private double minPrice;
    @SerializedName("is_leaf")
    private boolean isLeaf;
    private Image image;
    private String tag;
    @SerializedName("discount_tag")
    private String discountTag;

    /**
     * Rebuilds a node in the same order writeToParcel wrote it; the first read rebuilds all
     * descendants recursively before this node's own fields are read.
     */
    protected Taxon(Parcel in) {
        taxons = in.createTypedArrayList(CREATOR);
        id = in.readInt();
        name = in.readString();
        prettyName = in.readString();
        permalink = in.readString();
        deeplink = in.readString();
        parentId = in.readInt();
        taxonomyId = in.readInt();
        iconFileUrl = in.readString();
        lft = in.readInt();
        depth = in.readInt();
        productCount = in.readInt();
        minPrice = in.readDouble();
        // isLeaf travels as a single byte, 1 for true and 0 for false, matching writeToParcel.
        isLeaf = in.readByte() != 0;
        renderAs = in.readString();
        image = in.readParcelable(Image.class.getClassLoader());
        tag = in.readString();
        discountTag = in.readString();
    }

    /**
     * Looks up each column by name, so column order in the query does not matter. productCount,
     * minPrice, isLeaf, image, tag and discountTag keep their defaults (0, 0.0, false, null), and
     * taxons stays empty, so a node read from the database has no children until setTaxons is
     * called.
     */
    public Taxon(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        prettyName = cursor.getString(cursor.getColumnIndex("pretty_name"));
        permalink = cursor.getString(cursor.getColumnIndex("permalink"));
        deeplink = cursor.getString(cursor.getColumnIndex("deeplink"));
        parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
        taxonomyId = cursor.getInt(cursor.getColumnIndex("taxonomy_id"));
        iconFileUrl = cursor.getString(cursor.getColumnIndex("icon_file_url"));
        lft = cursor.getInt(cursor.getColumnIndex("lft"));
        depth = cursor.getInt(cursor.getColumnIndex("depth"));
        renderAs = cursor.getString(cursor.getColumnIndex("render_as"));
    }

    /**
     * Leaves every field at its default; the setters below fill id, name, permalink, depth and
     * children afterwards.
     */
    public Taxon() {

    }

    public static final Creator<Taxon> CREATOR = new Creator<Taxon>() {
        @Override
        public Taxon createFromParcel(Parcel in) {
            return new Taxon(in);
        }

        @Override
        public Taxon[] newArray(int size) {
            return new Taxon[size];
        }
    };

    public String getDeeplink() {
        return deeplink;
    }

    public int getDepth() {
        return depth;
    }

    public String getDiscountTag() {
        return discountTag;
    }

    public String getIconFileUrl() {
        return iconFileUrl;
    }

    public int getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public int getLft() {
        return lft;
    }

    public double getMinPrice() {
        return minPrice;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getPrettyName() {
        return prettyName;
    }

    public int getProductCount() {
        return productCount;
    }

    public String getRenderAs() {
        return renderAs;
    }

    public String getTag() {
        return tag;
    }

    public int getTaxonomyId() {
        return taxonomyId;
    }

    public List<Taxon> getTaxons() {
        return taxons;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setTaxons(List<Taxon> taxons) {
        this.taxons = taxons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Children are written first, recursively, to match the first read in the Parcel
        // constructor.
        dest.writeTypedList(taxons);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(prettyName);
        dest.writeString(permalink);
        dest.writeString(deeplink);
        dest.writeInt(parentId);
        dest.writeInt(taxonomyId);
        dest.writeString(iconFileUrl);
        dest.writeInt(lft);
        dest.writeInt(depth);
        dest.writeInt(productCount);
        dest.writeDouble(minPrice);
        // Encodes the flag as 1 or 0, and the Parcel constructor treats any non-zero byte as true.
        dest.writeByte((byte) (isLeaf ? 1 : 0));
        dest.writeString(renderAs);
        dest.writeParcelable(image, flags);
        dest.writeString(tag);
        dest.writeString(discountTag);
    }

    /**
     * Known values of renderAs. getType gives the lowercase text "webview", which differs from
     * name(), which returns "WEBVIEW".
     */
    public enum RenderType {
        WEBVIEW("webview");

        private final String type;

        RenderType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
