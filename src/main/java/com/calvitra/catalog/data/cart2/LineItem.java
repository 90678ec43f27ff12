/*
 * Maps one cart line from JSON with Gson: its quantity, the product variant with its price
 * breakup, and the line's own price summary. Variant.PriceBreakup and the line's PriceSummary are
 * separate JSON objects, both read from the keys named by @SerializedName.
 */
package com.calvitra.catalog.data.cart2;

import com.google.gson.annotations.SerializedName;

public class LineItem {
    private int quantity;
    private Variant variant;

    @SerializedName("price_summary")
    private PriceSummary priceSummary;

    public PriceSummary getPriceSummary() {
        return priceSummary;
    }

    public int getQuantity() {
        return quantity;
    }

    public Variant getVariant() {
        return variant;
    }

    public static class Variant {
        private int id;
        private String name;
        private String sku;

        @SerializedName("price_breakup")
        private PriceBreakup priceBreakup;

        /**
         * Turns the numeric id into text, so 42 becomes "42", and an id missing from the JSON
         * becomes "0".
         */
        public String getIdAsString() {
            return String.valueOf(id);
        }

        public String getName() {
            return name;
        }

        public PriceBreakup getPriceBreakup() {
            return priceBreakup;
        }

        public String getSku() {
            return sku;
        }

        public static class PriceBreakup {
            @SerializedName("best_emi")
            private double bestEmi;
            @SerializedName("discounted_price")
            private double discountedPrice;
            private double price;

            public double getBestEmi() {
                return bestEmi;
            }

            public double getDiscountedPrice() {
                return discountedPrice;
            }

            public double getPrice() {
                return price;
            }
        }
    }

    /**
     * This class is separate from CartDetails.PriceSummary and holds only discounted_price.
     */
    public static class PriceSummary {
        @SerializedName("discounted_price")
        private double discountedPrice;

        public double getDiscountedPrice() {
            return discountedPrice;
        }
    }
}
