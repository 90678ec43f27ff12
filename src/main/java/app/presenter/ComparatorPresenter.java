/*
 * Fetches comparator data for one variant per call and hands the variant, with its slot number, to
 * ComparatorView. A failed call sends the error message instead. buildPropertyRows passes the
 * pairing of two property lists to ProductComparatorModelUtility.getComparison.
 */
package app.presenter;

import com.calvitra.catalog.productcomparator.model.ProductComparatorModelUtility;
import com.calvitra.catalog.productcomparator.model.ProductComparatorResponse;
import com.calvitra.catalog.productcomparator.model.VariantProperty;

import java.util.List;

import app.api.CalviTraApi;
import app.contract.ComparatorView;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Loads the variants being compared and pairs their properties into rows.
 */
public class ComparatorPresenter {

    private ComparatorView view;
    private CalviTraApi api;

    public ComparatorPresenter(ComparatorView view, CalviTraApi api) {
        this.view = view;
        this.api = api;
    }

    /**
     * slot is final so the callback can return it. The view learns which slot a result belongs to
     * from this value, not from the order in which responses arrive.
     */
    public void loadVariant(final int slot, int variantId) {
        api.fetchProductComparatorData(variantId, new Callback<ProductComparatorResponse>() {
            @Override
            public void success(ProductComparatorResponse response, Response raw) {
                view.onVariantSelected(slot, response.getData().getVariant());
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the error's localized message reaches the view.
                view.showCompareError(error.getLocalizedMessage());
            }
        });
    }

    public List<List<VariantProperty>> buildPropertyRows(List<VariantProperty> first, List<VariantProperty> second) {
        return ProductComparatorModelUtility.getComparison(first, second);
    }
}
