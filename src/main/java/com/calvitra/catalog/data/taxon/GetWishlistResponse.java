/*
 * Maps a wishlist response in which data holds a compact list of variants, each reduced to the
 * integer id from the JSON key "id". The response extends ULResponse.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetWishlistResponse extends ULResponse {
    ViewWishlistCompact data;

    public ViewWishlistCompact getData() {
        return data;
    }

    public static class ViewWishlistCompact {
        private List<GetCompactVariant> variants;

        public List<GetCompactVariant> getVariants() {
            return variants;
        }
    }

    public static class GetCompactVariant {
        /**
         * A missing "id" key leaves variantId at 0, which looks the same as a real id of 0.
         */
        @SerializedName("id") private int variantId;

        public int getVariantId() {
            return variantId;
        }
    }

}
