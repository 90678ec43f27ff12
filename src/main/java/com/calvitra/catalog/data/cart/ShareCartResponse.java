/*
 * Gson target for a share-cart reply; the link is read through getData().getShareUrl(), and
 * getData() is null when the key is absent.
 */
package com.calvitra.catalog.data.cart;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class ShareCartResponse extends ULResponse {

    public static class Data {

        @SerializedName("share_url")
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

    }

    private Data data;

    public Data getData() {
        return data;
    }

}
