package com.calvitra.catalog.data;

import serialization.FieldName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class BulkBuyResponse extends ULResponse{
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The cart id comes from the response key "number".
         */
        @FieldName("number")
        private String cartId;

        public String getCartId() {
            return cartId;
        }
    }
}
