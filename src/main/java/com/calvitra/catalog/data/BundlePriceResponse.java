/*
 * Response body with a nested data object that holds a bundle's price and discounted price as
 * integers.
 */
package com.calvitra.catalog.data;

import com.calvitra.catalog.data.taxon.ULResponse;

public class BundlePriceResponse extends ULResponse{

    private Data data;

    public Data getData() { return data; }

    public static class Data {

        private int price;
        private int discount_price;

        public int getDiscountedPrice() {
            return discount_price;
        }

        public int getPrice() {
            return price;
        }

    }
}
