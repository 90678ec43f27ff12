/*
 * Response model that adds, on top of ULPaginatedResponse, a nested Data object holding a list of
 * Product entries; no code here assigns either field.
 */
package com.calvitra.catalog.dynamicbundling.model;

import com.calvitra.catalog.api2.model.Product;
import com.calvitra.catalog.api2.model.ULPaginatedResponse;

import java.util.List;

public class ProductBundleListResponse extends ULPaginatedResponse{

    private Data data;

    public Data getData() {
        return data;
    }

    static public class Data {
        private List<Product> products;

        public List<Product> getProducts() {
            return products;
        }
    }
}
