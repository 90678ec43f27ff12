/*
 * Converts one RecentlyViewed item into ContentValues holding the eleven recently_viewed columns
 * created in DatabaseHelper.
 */
package app.database;

import android.content.ContentValues;

import com.calvitra.catalog.data.home.RecentlyViewed;

/**
 * Builds database rows for {@link com.calvitra.catalog.data.home.RecentlyViewed}
 */
public abstract class RecentlyViewedTable {

    public static ContentValues toContentValues(RecentlyViewed recentlyViewed) {
        ContentValues values = new ContentValues();
        // product_id and variant_id together form the primary key, so the table keeps one row per
        // product variant and a repeated pair conflicts on insert.
        values.put("product_id", recentlyViewed.getProductId());
        values.put("product_name", recentlyViewed.getProductName());
        values.put("display_detailed_name", recentlyViewed.getDisplayDetailedName());
        values.put("variant_id", recentlyViewed.getVariantId());
        values.put("display_price", recentlyViewed.getDisplayPrice());
        // The discount_price column is filled from getDisplayDiscountPrice, so the column name and
        // the getter name differ here.
        values.put("discount_price", recentlyViewed.getDisplayDiscountPrice());
        values.put("image_url", recentlyViewed.getImageURL());
        values.put("product_template", recentlyViewed.getProductTemplate());
        values.put("primary_taxon_name", recentlyViewed.getPrimaryTaxonName());
        values.put("primary_taxon_permalink", recentlyViewed.getPrimaryTaxonPermalink());
        values.put("creation_time", recentlyViewed.getCreationTime());

        return values;
    }
}
