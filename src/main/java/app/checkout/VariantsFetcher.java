/*
 * Base for variant lookups: subclasses choose the ids, fields and sort, and this class runs the
 * request and routes the outcome to the shared listener.
 */
package app.checkout;

import app.api.CalviTraApi;
import logging.Logger;
import com.calvitra.catalog.api2.model.VariantsDetailResponse;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class VariantsFetcher {
    private CalviTraApi api;
    private VariantsListener listener;

    public VariantsFetcher(CalviTraApi api, VariantsListener listener) {
        this.api = api;
        this.listener = listener;
    }

    public void fetchVariants(List variants, String[] fields, String sort) {
        api.fetchVariantsDetail(variants, fields, sort, new Callback<VariantsDetailResponse>() {
            @Override
            public void success(VariantsDetailResponse variantsDetailResponse, Response response) {
                // onVariantsLoaded is called only for a success flag, non-null data and a
                // non-empty list. An empty result counts as an error, the same callback a network
                // failure gets after it is logged.
                if (variantsDetailResponse.isSuccess() && variantsDetailResponse.getData() != null &&
                        !variantsDetailResponse.getData().getVariants().isEmpty()) {
                    listener.onVariantsLoaded(variantsDetailResponse.getData().getVariants());
                } else {
                    listener.onVariantsError();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.log(error.getLocalizedMessage());
                listener.onVariantsError();
            }
        });
    }
}
