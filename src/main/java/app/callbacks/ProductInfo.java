/*
 * Minimal product identity: a name, an id and a primary Taxon.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.Taxon;

public interface ProductInfo {
    String getName();

    String getProductId();

    Taxon getPrimaryTaxon();
}
