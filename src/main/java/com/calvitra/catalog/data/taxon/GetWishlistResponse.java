package com.calvitra.catalog.data.taxon;

import Z2.c_2;

import java.util.List;

public class GetWishlistResponse extends ULResponse {
    /**
     * Package access lets same-package code read data without getData.
     */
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

    /**
     * Only the variant id is kept per wishlist entry.
     */
    public static class GetCompactVariant {
        @c_2("id") private int variantId;

        public int getVariantId() {
            return variantId;
        }
    }

}
