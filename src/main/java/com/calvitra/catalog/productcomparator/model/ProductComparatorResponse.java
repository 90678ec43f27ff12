/*
 * Response wrapper whose data holds one comparator variant, with that variant's image lists split
 * before it is handed out.
 */
package com.calvitra.catalog.productcomparator.model;

import com.calvitra.catalog.data.taxon.ULResponse;

public class ProductComparatorResponse extends ULResponse {
    private Data data;

    public Data getData() {
        return this.data;
    }

    public static class Data {
        private Variant variant;

        public Variant getVariant() {
            // setImages only rebuilds when a list is still null, so repeated calls split the
            // images once.
            this.variant.setImages();
            return this.variant;
        }
    }
}
