/*
 * Requests a fixed set of six variant fields for the given ids, sorted by descending price, and
 * the results go to the listener through VariantsFetcher.
 */
package app.checkout;

import app.api.CalviTraApi;
import java.util.List;

public class PriceSortedVariantsFetcher extends VariantsFetcher {
    public PriceSortedVariantsFetcher(CalviTraApi api, VariantsListener listener) {
        super(api, listener);
    }

    public void fetchPriceSorted(List variantIds) {
        String[] fields = {
                "images",
                "price_breakup",
                "product_id",
                "is_sold_out?",
                "complete_product_name",
                "sku"
        };

        String sort = "price_desc";

        fetchVariants(variantIds, fields, sort);
    }
}
