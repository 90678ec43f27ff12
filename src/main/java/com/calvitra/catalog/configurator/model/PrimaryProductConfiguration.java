/*
 * Presents a list of products as a selectable set keyed by mKey. For each position it gives the
 * product name as title, the product id as a decimal string as value, and the product image URL.
 * The default position is fixed at construction by matching the default product's id, with -1 when
 * there is none.
 */
package com.calvitra.catalog.configurator.model;

import java.util.List;

public class PrimaryProductConfiguration extends SetConfiguration {
    private int mType;
    private String mKey;
    private List<Product> mPrimaryProducts;
    private int mDefaultProductPosition = -1;

    public PrimaryProductConfiguration(int type, String key, List<Product> primaryProducts, Product defaultPrimaryProduct) {
        mType = type;
        mKey = key;
        mPrimaryProducts = primaryProducts;
        mDefaultProductPosition = getDefaultProductPosition(primaryProducts, defaultPrimaryProduct);
    }

    /**
     * Matches by id with == rather than by equals. The loop reads mPrimaryProducts, which already
     * refers to the same list as the parameter because the constructor assigns it first. For
     * example, ids 7, 12, 12 with a default id of 12 give position 1, the first match.
     */
    private int getDefaultProductPosition(List<Product> primaryProducts, Product defaultPrimaryProduct) {
        if (defaultPrimaryProduct == null || primaryProducts == null || primaryProducts.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < mPrimaryProducts.size(); i++) {
            if (mPrimaryProducts.get(i).getId() == defaultPrimaryProduct.getId()) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public int getCount() {
        return mPrimaryProducts == null ? 0 : mPrimaryProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return mPrimaryProducts.get(position);
    }

    @Override
    public int getDefaultSelectedItemPosition() {
        return mDefaultProductPosition;
    }

    @Override
    public String getDisplayTitle(int position) {
        return mPrimaryProducts.get(position).getProductName();
    }

    @Override
    public String getId() {
        return mKey;
    }

    @Override
    public String getValue(int position) {
        return String.valueOf(mPrimaryProducts.get(position).getId());
    }

    @Override
    public String getImageUrl(int position) {
        return mPrimaryProducts.get(position).getImageUrl();
    }
}
