package app.contract;

import com.calvitra.catalog.productcomparator.model.Variant;

/**
 * Receives a variant loaded into a comparison slot, or the message of a failed load.
 */
public interface ComparatorView {
    void onVariantSelected(int slot, Variant variant);

    void showCompareError(String message);
}
