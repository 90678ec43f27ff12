/*
 * Receives the result of a VariantsFetcher request: a non-empty list of variants, or an error.
 */
package app.checkout;

import java.util.List;

public interface VariantsListener {
    void onVariantsLoaded(List variants);

    void onVariantsError();
}
