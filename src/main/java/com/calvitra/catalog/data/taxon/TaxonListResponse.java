/*
 * Gson wrapper for a taxons array; the list is null when the key is missing.
 */
package com.calvitra.catalog.data.taxon;

import java.util.List;

public class TaxonListResponse {
    private List<Taxon> taxons;

    public List<Taxon> getTaxons() {
        return taxons;
    }
}
