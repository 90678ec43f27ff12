/*
 * Response body for a bulk-buy request. Its nested data holds a cart id that Gson reads from the
 * JSON field "number".
 */
package com.calvitra.catalog.data;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class BulkBuyResponse extends ULResponse{
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        @SerializedName("number")
        private String cartId;

        public String getCartId() {
            return cartId;
        }
    }
}
