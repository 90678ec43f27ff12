/*
 * Extends ULResponse with the paging block under "meta", which gives the current page, the total
 * item count and the total page count.
 */
package com.calvitra.catalog.api2.model;

import com.google.gson.annotations.SerializedName;

import com.calvitra.catalog.data.taxon.ULResponse;

public class ULPaginatedResponse extends ULResponse {

    @SerializedName("meta")
    private MetaData metaData;

    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Plain Gson holder with no parcel support; each field stays 0 when its key is missing.
     */
    public static class MetaData {
        @SerializedName("current_page")
        private int currentPage;

        @SerializedName("total_size")
        private int totalCount;

        @SerializedName("total_pages")
        private int totalPages;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getTotalPages() {
            return totalPages;
        }
    }
}
