/*
 * Holds one recently viewed product: its ids, names, prices as strings, image URL, template,
 * primary taxon name and permalink, and a creation time. An instance comes from the empty
 * constructor plus setters, from a database Cursor row, or from a Parcel, and the Cursor and
 * Parcel paths fill the same eleven fields. isDiscounted is the only derived value, and it
 * compares the two price strings.
 */
package com.calvitra.catalog.data.home;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class RecentlyViewed implements Parcelable {

    private int productId;
    private int variantId;
    private String productName;
    private String displayDetailedName;
    private String displayPrice;
    private String displayDiscountPrice;
    private String productTemplate;
    private String primaryTaxonName;
    private String primaryTaxonPermalink;
    private String imageURL;
    private long creationTime;

    /**
     * Must read in the order writeToParcel writes: two ints, then eight strings, then the long
     * creationTime. imageURL is the fifth string, after the discount price, which is not where it
     * is declared.
     */
    protected RecentlyViewed(Parcel in) {
        productId = in.readInt();
        variantId = in.readInt();
        productName = in.readString();
        displayDetailedName = in.readString();
        displayPrice = in.readString();
        displayDiscountPrice = in.readString();
        imageURL = in.readString();
        productTemplate = in.readString();
        primaryTaxonName = in.readString();
        primaryTaxonPermalink = in.readString();
        creationTime = in.readLong();
    }

    /**
     * Leaves every field at its default of 0 or null so the setters can fill them.
     */
    public RecentlyViewed() {
    }

    /**
     * Copies the row at the cursor's current position, so the caller must move the cursor onto a
     * row first. Each column is looked up by name, so the order of columns in the query does not
     * matter. The constructor neither moves nor closes the cursor.
     */
    public RecentlyViewed(Cursor recentlyViewedCursor) {

        // getColumnIndex returns -1 for a name missing from the result set, so the guard skips
        // that column and leaves the field at 0 or null. For example, a query that selects only
        // product_id and product_name gives an object with just those two fields set.
        int productIdColumnIndex = recentlyViewedCursor.getColumnIndex("product_id");
        if (productIdColumnIndex >= 0) {
            this.productId = recentlyViewedCursor.getInt(productIdColumnIndex);
        }

        int productNameColumnIndex = recentlyViewedCursor.getColumnIndex("product_name");
        if (productNameColumnIndex >= 0) {
            this.productName = recentlyViewedCursor.getString(productNameColumnIndex);
        }

        int displayDetailedNameColumnIndex = recentlyViewedCursor.getColumnIndex("display_detailed_name");
        if (displayDetailedNameColumnIndex >= 0) {
            this.displayDetailedName = recentlyViewedCursor.getString(displayDetailedNameColumnIndex);
        }

        int variantIdColumnIndex = recentlyViewedCursor.getColumnIndex("variant_id");
        if (variantIdColumnIndex >= 0) {
            this.variantId = recentlyViewedCursor.getInt(variantIdColumnIndex);
        }

        int displayPriceColumnIndex = recentlyViewedCursor.getColumnIndex("display_price");
        if (displayPriceColumnIndex >= 0) {
            this.displayPrice = recentlyViewedCursor.getString(displayPriceColumnIndex);
        }

        // The column is named discount_price but fills displayDiscountPrice, which isDiscounted
        // and getDisplayDiscountPrice read.
        int discountPriceColumnIndex = recentlyViewedCursor.getColumnIndex("discount_price");
        if (discountPriceColumnIndex >= 0) {
            this.displayDiscountPrice = recentlyViewedCursor.getString(discountPriceColumnIndex);
        }

        int imageUrlColumnIndex = recentlyViewedCursor.getColumnIndex("image_url");
        if (imageUrlColumnIndex >= 0) {
            this.imageURL = recentlyViewedCursor.getString(imageUrlColumnIndex);
        }

        int productTemplateColumnIndex = recentlyViewedCursor.getColumnIndex("product_template");
        if (productTemplateColumnIndex >= 0) {
            this.productTemplate = recentlyViewedCursor.getString(productTemplateColumnIndex);
        }

        int primaryTaxonNameColumnIndex = recentlyViewedCursor.getColumnIndex("primary_taxon_name");
        if (primaryTaxonNameColumnIndex >= 0) {
            this.primaryTaxonName = recentlyViewedCursor.getString(primaryTaxonNameColumnIndex);
        }

        int primaryTaxonPermalinkColumnIndex = recentlyViewedCursor.getColumnIndex("primary_taxon_permalink");
        if (primaryTaxonPermalinkColumnIndex >= 0) {
            this.primaryTaxonPermalink = recentlyViewedCursor.getString(primaryTaxonPermalinkColumnIndex);
        }

        // Read with getLong to match the long field, since getInt would cut off larger values.
        int creationTimeColumnIndex = recentlyViewedCursor.getColumnIndex("creation_time");
        if (creationTimeColumnIndex >= 0) {
            this.creationTime = recentlyViewedCursor.getLong(creationTimeColumnIndex);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getCreationTime() {
        return creationTime;
    }

    public String getDisplayDetailedName() {
        return displayDetailedName;
    }

    public String getDisplayDiscountPrice() {
        return displayDiscountPrice;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getPrimaryTaxonName() {
        return primaryTaxonName;
    }

    public String getPrimaryTaxonPermalink() {
        return primaryTaxonPermalink;
    }

    public int getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductTemplate() {
        return productTemplate;
    }

    public int getVariantId() {
        return variantId;
    }

    /**
     * True only when a discount price is present and differs from displayPrice as text. The
     * comparison is on strings, not numbers, so "800" and "800.00" count as different.
     */
    public boolean isDiscounted() {

        // A null or empty discount returns false before equals runs, while a null displayPrice
        // with a non-empty discount gives true, because equals(null) is false.
        return !TextUtils.isEmpty(displayDiscountPrice) && !displayDiscountPrice.equals(displayPrice);
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public void setDisplayDetailedName(String displayDetailedName) {
        this.displayDetailedName = displayDetailedName;
    }

    public void setDisplayDiscountPrice(String displayDiscountPrice) {
        this.displayDiscountPrice = displayDiscountPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public void setPrimaryTaxonName(String primaryTaxonName) {
        this.primaryTaxonName = primaryTaxonName;
    }

    public void setPrimaryTaxonPermalink(String primaryTaxonPermalink) {
        this.primaryTaxonPermalink = primaryTaxonPermalink;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductTemplate(String productTemplate) {
        this.productTemplate = productTemplate;
    }

    public void setVariantId(int variantId) {
        this.variantId = variantId;
    }

    /**
     * Writes in the order the Parcel constructor reads. Changing one order without the other moves
     * every later field into the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeInt(variantId);
        dest.writeString(productName);
        dest.writeString(displayDetailedName);
        dest.writeString(displayPrice);
        dest.writeString(displayDiscountPrice);
        dest.writeString(imageURL);
        dest.writeString(productTemplate);
        dest.writeString(primaryTaxonName);
        dest.writeString(primaryTaxonPermalink);
        dest.writeLong(creationTime);
    }

    /**
     * Rebuilds instances through the protected Parcel constructor; Android finds this field by its
     * name, CREATOR.
     */
    public static final Creator<RecentlyViewed> CREATOR = new Creator<RecentlyViewed>() {
        @Override
        public RecentlyViewed createFromParcel(Parcel in) {
            return new RecentlyViewed(in);
        }

        @Override
        public RecentlyViewed[] newArray(int size) {
            return new RecentlyViewed[size];
        }
    };
}
