/*
 * Models the reply for viewing one wishlist: the shared status envelope from ULResponse plus a
 * data block with the list's hash, default and private flags, name, and its variants. Each
 * WishlistVariant carries prices, display texts, stock and cart flags, and one image object, and
 * derives a discount percentage from its two prices.
 */
package com.calvitra.catalog.data.taxon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewWishlistResponse extends ULResponse {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        @SerializedName("access_hash")
        private String accessHash;

        @SerializedName("is_default")
        private boolean isDefault;

        @SerializedName("is_private")
        private boolean isPrivate;

        private String name;

        /**
         * Each entry is a reduced variant shape specific to this reply, not the full Variant
         * model.
         */
        @SerializedName("variants")
        private List<WishlistVariant> variants;

        public String getAccessHash() {
            return accessHash;
        }

        public List<WishlistVariant> getVariants() {
            return variants;
        }

        public boolean isDefault() {
            return isDefault;
        }

        public boolean isPrivate() {
            return isPrivate;
        }
    }

    public static class WishlistImage {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class WishlistVariant {

        @SerializedName("allow_add_to_cart")
        private boolean allowAddToCart;

        /**
         * price and discountedPrice are boxed Doubles, so a missing JSON value stays null instead
         * of 0.0, and anyone unboxing the getters' results must allow for null.
         */
        @SerializedName("discounted_price")
        private Double discountedPrice;

        @SerializedName("display_detailed_name")
        private String displayDetailedName;

        @SerializedName("display_discount_price")
        private String displayDiscountPrice;

        @SerializedName("display_price")
        private String displayPrice;

        private int id;

        /**
         * The JSON key images maps to a single WishlistImage object here, not to a list.
         */
        @SerializedName("images")
        private WishlistImage image;

        @SerializedName("image_url")
        private String imageUrl;

        @SerializedName("in_stock")
        private boolean inStock;

        private String name;

        /**
         * The pre_order_status flag is exposed through isOnPreorder.
         */
        @SerializedName("pre_order_status")
        private boolean onPreorder;

        @SerializedName("price")
        private Double price;

        @SerializedName("price_prefix")
        private String pricePrefix;

        @SerializedName("product_id")
        private int productId;

        @SerializedName("product_template")
        private String productTemplate;

        private String sku;

        /**
         * Unboxes both prices; if either is null, the NullPointerException is caught and 0.0 is
         * returned. Example: price 1999.0 and discountedPrice 1499.0 give 500 * 100 / 1999 ≈
         * 25.01, which rounds to 25.0. A zero price throws nothing because the division is done in
         * double.
         */
        public Double getDiscountPercentage() {
            try {
                return (double) Math.round(
                        (price - discountedPrice) * 100 / price);
            } catch (Exception e) {
                return 0.0;
            }
        }

        public Double getDiscountedPrice() {
            return discountedPrice;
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

        public int getId() {
            return id;
        }

        public WishlistImage getImage() {
            return image;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getName() {
            return name;
        }

        public Double getPrice() {
            return price;
        }

        public String getPricePrefix() {
            return pricePrefix;
        }

        public int getProductId() {
            return productId;
        }

        public String getProductTemplate() {
            return productTemplate;
        }

        public String getSku() {
            return sku;
        }

        public boolean isAllowAddToCart() {
            return allowAddToCart;
        }

        public boolean isInStock() {
            return inStock;
        }

        public boolean isOnPreorder() {
            return onPreorder;
        }
    }
}
