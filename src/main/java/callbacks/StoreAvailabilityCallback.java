package callbacks;

import com.calvitra.catalog.data.taxon.ProductAvailabilityInStoresInfo;

/**
 * Result of a store availability lookup for one product and pincode.
 */
public interface StoreAvailabilityCallback {
    void onAvailabilityLoaded(ProductAvailabilityInStoresInfo.Data availability);

    void onLoadFailed(String message);

    void onNoResults();
}
