/*
 * Models a compact wishlist reply: the ULResponse envelope plus a list of wishlists, each giving
 * only the ids of the variants it contains.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WishlistCompactResponse extends ULResponse {

    List<WishlistCompact> data;

    public List<WishlistCompact> getData() {
        return data;
    }

    public static class WishlistCompact {

        /**
         * Keeps only each wished product's variant_id; Gson skips any other keys in the JSON.
         */
        @SerializedName("wished_products")
        private List<WishlistCompactVariant> wishedVariants;

        public List<WishlistCompactVariant> getWishedVariants() {
            return wishedVariants;
        }
    }

    public static class WishlistCompactVariant {

        @SerializedName("variant_id")
        private int variantId;

        public int getVariantId() {
            return variantId;
        }
    }
}
