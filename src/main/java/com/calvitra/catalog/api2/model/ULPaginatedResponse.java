package com.calvitra.catalog.api2.model;

import Z2.c_2;

import com.calvitra.catalog.data.taxon.ULResponse;

/**
 * A ULResponse with paging metadata added.
 */
public class ULPaginatedResponse extends ULResponse {

    @c_2("meta")
    private MetaData metaData;

    public MetaData getMetaData() {
        return metaData;
    }

    /**
     * Paging counters: current page, total item count and total pages. Each stays 0 when never
     * set.
     */
    public static class MetaData {
        @c_2("current_page")
        private int currentPage;

        @c_2("total_size")
        private int totalCount;

        @c_2("total_pages")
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
