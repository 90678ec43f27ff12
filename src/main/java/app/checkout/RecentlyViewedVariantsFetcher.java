/*
 * Turns recently viewed entries into variant ids and requests three fields for them with an empty
 * sort value, reporting through VariantsFetcher's listener.
 */
package app.checkout;

import app.api.CalviTraApi;
import com.calvitra.catalog.data.home.RecentlyViewed;
import java.util.ArrayList;
import java.util.List;

public class RecentlyViewedVariantsFetcher extends VariantsFetcher {
    public RecentlyViewedVariantsFetcher(CalviTraApi api, VariantsListener listener) {
        super(api, listener);
    }

    private List<Integer> toVariantIds(List<RecentlyViewed> viewed) {
        List<Integer> variantIds = new ArrayList<>();
        for (RecentlyViewed r : viewed) {
            variantIds.add(r.getVariantId());
        }
        return variantIds;
    }

    /**
     * Each element of the raw list is read as RecentlyViewed, and the ids keep the input order.
     */
    public void fetchRecentlyViewed(List viewed) {
        String[] fields = {
                "enabled",
                "price_breakup",
                "product_id"
        };
        String sort = "";

        fetchVariants(toVariantIds(viewed), fields, sort);
    }
}
