/*
 * Holds the state of a product-filter screen: which filters are allowed, the selected property
 * values and ranges keyed by name, and a result count. The no-arg constructor starts with empty
 * selection maps and a count of zero, while the full constructor stores the given values as they
 * are. clone builds a new state by passing both selection maps, and the allowed filter's property
 * and range lists, through CollectionCopier, then hands the copied lists to cloneFilter.
 */
package com.calvitra.catalog.data;

import com.calvitra.catalog.api2.model.Range;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.callbacks.ProductFilter2;

import app.analytics.CollectionCopier;

public class FiltersState implements Serializable, Cloneable {

    private ProductFilter2 mAllowedFilters = null;

    private Map<String, List<String>> mCurrentSelectedProperties = null;

    private Map<String, List<Range>> mCurrentSelectedRanges = null;

    /**
     * This -1 never survives construction: the no-arg constructor replaces it with 0, and the full
     * constructor sets whatever count it is given.
     */
    private int mNumOfResults = -1;

    public ProductFilter2 getAllowedFilters() {
        return mAllowedFilters;
    }

    public Map<String, List<String>> getCurrentSelectedProperties() {
        return mCurrentSelectedProperties;
    }

    public Map<String, List<Range>> getCurrentSelectedRanges() {
        return mCurrentSelectedRanges;
    }

    public int getNumOfResults() {
        return mNumOfResults;
    }

    public void setAllowedFilters(ProductFilter2 mAllowedFilters) {
        this.mAllowedFilters = mAllowedFilters;
    }

    public void setCurrentSelectedProperties(Map<String, List<String>> mCurrentSelectedProperties) {
        this.mCurrentSelectedProperties = mCurrentSelectedProperties;
    }

    public void setCurrentSelectedRanges(Map<String, List<Range>> mCurrentSelectedRanges) {
        this.mCurrentSelectedRanges = mCurrentSelectedRanges;
    }

    public void setNumOfResults(int mNumOfResults) {
        this.mNumOfResults = mNumOfResults;
    }

    public FiltersState() {
        mCurrentSelectedProperties = new HashMap<>();
        mCurrentSelectedRanges = new HashMap<>();
        mNumOfResults = 0;
    }

    /**
     * Copies this state, including its selection maps and allowed filter lists
     * @return the object clone
     */
    @Override
    public FiltersState clone() {
        FiltersState newState = new FiltersState();

        newState.mNumOfResults = this.mNumOfResults;

        CollectionCopier<Range> rangeCopier = new CollectionCopier<Range>();
        CollectionCopier<String> strCopier = new CollectionCopier<String>();

        newState.mCurrentSelectedRanges = rangeCopier.copyMap(this.mCurrentSelectedRanges);
        newState.mCurrentSelectedProperties = strCopier.copyMap(this.mCurrentSelectedProperties);

        if (mAllowedFilters != null) {
            // The casts require getProperties and getRangeTypes to return ArrayList instances,
            // since any other List type throws ClassCastException here. cloneFilter then receives
            // the copied lists to build the new allowed filter.
            newState.mAllowedFilters = mAllowedFilters.cloneFilter(
                    new CollectionCopier<String>().copyList((ArrayList<String>) mAllowedFilters.getProperties()),
                    new CollectionCopier<Range>().copyList((ArrayList<Range>)mAllowedFilters.getRangeTypes()));
        } else {
            newState.mAllowedFilters = null;
        }

        return newState;
    }

    /**
     * Keeps references to the passed maps, so later changes made through the caller's maps show up
     * in this state. Null maps are stored as null.
     */
    public FiltersState(ProductFilter2 allowedFilters,
                        Map<String, List<String>> currentSelectedProperties,
                        Map<String, List<Range>> currentSelectedRanges, int numOfResults) {
        this.mAllowedFilters = allowedFilters;
        this.mCurrentSelectedProperties = currentSelectedProperties;
        this.mCurrentSelectedRanges = currentSelectedRanges;
        this.mNumOfResults = numOfResults;
    }
}
