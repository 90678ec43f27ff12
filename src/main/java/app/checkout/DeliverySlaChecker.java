/*
 * Checks whether a product sku can be delivered to a pincode and turns the answer into a list of
 * service conditions for the delivery view. checkServiceability validates a pincode before
 * fetching. loadDeliveryInfo first tries a caller-supplied map keyed by sku and falls back to the
 * same fetch using the saved pincode. A serviceable result saves the pincode and city to the
 * session, and later loadDeliveryInfo calls read them back. Both paths build conditions with
 * buildServiceConditions and then append the response's other messages.
 */
package app.checkout;

import analytics.ServiceabilityCheck;
import android.text.TextUtils;
import app.analytics.AppPreferences;
import app.analytics.AppUtils;
import app.api.CalviTraApi;
import app.callbacks.DeliveryView;
import logging.Logger;
import com.calvitra.catalog.MainApplication;
import com.calvitra.catalog.data.taxon.DeliverySLAResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeliverySlaChecker {
    private CalviTraApi api;
    private AppPreferences session;
    private DeliveryView view;

    public DeliverySlaChecker(CalviTraApi api, AppPreferences session, DeliveryView view) {
        this.api = api;
        this.session = session;
        this.view = view;
    }

    /**
     * Quantity is always 1 from the two callers in this class.
     */
    private void fetchDeliverySla(final String pincode, final String sku, int quantity) {
        api.fetchDeliverySla(pincode, sku, quantity, new Callback<DeliverySLAResponse>() {
            @Override
            public void success(DeliverySLAResponse response, Response httpResponse) {
                DeliverySLAResponse.Data.Serviceability serviceability = response.getData().getServiceability();

                // A missing entry for this sku counts as unserviceable. The view then gets the
                // server's unserviceable message, and the session pincode is left unchanged.
                if (serviceability.getDeliverySLAItem(sku) == null ||
                        !serviceability.getDeliverySLAItem(sku).isServiceable()) {
                    view.onPincodeSet(response.getData().getUnserviceableMessage());
                } else {
                    List<DeliverySLAResponse.ServiceCondition> serviceConditions = buildServiceConditions(
                            response.getData().getServiceability(), sku);

                    List<DeliverySLAResponse.ServiceCondition> otherMessages =
                            response.getData().getOtherMessages();

                    if (otherMessages != null && otherMessages.size() > 0) {
                        serviceConditions.addAll(otherMessages);
                    }

                    // Only serviceable pincodes are saved, together with the city from the same
                    // response.
                    session.savePincode(pincode, response.getData().getCity());

                    view.showDeliverySla(pincode, response.getData().getCity(), sku,
                            response.getData(), serviceConditions);
                    view.onRefresh();
                }

                // The analytics event is sent for serviceable and unserviceable results alike. Any
                // exception while building it, such as a missing state, is logged and swallowed,
                // so the view updates above are unaffected.
                DeliverySLAResponse.Data data = response.getData();
                try {
                    ServiceabilityCheck check = new ServiceabilityCheck(data.getPincode(), data.getCity(),
                            data.getState().getNameOfState(), data.getIsServiceable(), "");
                    MainApplication.getInstance().getAnalyticsHelper().notifyServiceabilityChecked(check);
                } catch (Exception e) {
                    Logger.log("ul_analytics", "Failed to send event to analytics, Error:" + e.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the delivery display is cleared before the error text is shown.
                view.clearDelivery();
                view.showPincodeError(error.getLocalizedMessage());
            }
        });
    }

    /**
     * Precondition: the sku must have a delivery item, because its conditions and timeline are
     * read without a null check; both callers check this first.
     */
    private List<DeliverySLAResponse.ServiceCondition> buildServiceConditions(
            DeliverySLAResponse.Data.Serviceability serviceability, String sku) {
        List<DeliverySLAResponse.ServiceCondition> orderConditions =
                serviceability.getOrderSLAInfo().getServiceConditions();

        List<DeliverySLAResponse.ServiceCondition> itemConditions =
                serviceability.getDeliverySLAItem(sku).getServiceConditions();


        List<DeliverySLAResponse.ServiceCondition> serviceConditions = new ArrayList<>();

        // Order-level conditions come before item-level ones, and null or empty lists add nothing.
        if (orderConditions != null && orderConditions.size() > 0)
            serviceConditions.addAll(orderConditions);
        if (itemConditions != null && itemConditions.size() > 0)
            serviceConditions.addAll(itemConditions);

        String reasonForDelay = serviceability.getDeliverySLAItem(sku).getDeliveryTimeline().getReasonForDelay();

        // A non-empty delay reason becomes a new condition at index 0. With order [A], item [B]
        // and reason R the result is [R, A, B], and callers then append other messages after B.
        if (!TextUtils.isEmpty(reasonForDelay)) {
            DeliverySLAResponse.ServiceCondition serviceCondition =
                    new DeliverySLAResponse.ServiceCondition();
            serviceCondition.setMessage(reasonForDelay);
            serviceConditions.add(0, serviceCondition);
        }
        return serviceConditions;
    }

    public void checkServiceability(String pincode, String sku) {
        // An empty pincode or one that is not six digits triggers no request: "56001" goes to
        // onDeliveryDone, while "560001" starts a fetch.
        if (TextUtils.isEmpty(pincode) || !AppUtils.isSixDigitPincode(pincode)) {
            view.onDeliveryDone();
        } else {
            view.showDeliveryError(pincode);
            fetchDeliverySla(pincode, sku, 1);
        }
    }

    public void loadDeliveryInfo(String sku, Map<String, DeliverySLAResponse.Data> serviceabilityMap) {
        String pincode = session.getPincode();
        String pincodeCity = session.getPincodeCity();

        DeliverySLAResponse.Data serviceability = serviceabilityMap.get(sku);

        if (TextUtils.isEmpty(pincode)) {
            // Not checked by user yet
            view.showDeliveryLoading();
        } else {
            // The map entry is used only when the map holds this sku and that entry has a delivery
            // item for it. The pincode and city shown come from the session, not from the stored
            // data.
            if (serviceabilityMap.containsKey(sku)
                    && serviceability.getServiceability().getDeliverySLAItem(sku) != null) {
                List<DeliverySLAResponse.ServiceCondition> serviceConditions = buildServiceConditions(
                        serviceability.getServiceability(), sku);

                List<DeliverySLAResponse.ServiceCondition> otherMessages =
                        serviceability.getOtherMessages();

                if (otherMessages != null && otherMessages.size() > 0) {
                    serviceConditions.addAll(otherMessages);
                }


                view.showServiceability(pincode, pincodeCity, sku,
                        serviceability.getServiceability(), serviceConditions);
            } else {
                // Otherwise the saved pincode is fetched fresh, exactly as checkServiceability
                // does.
                view.showDeliveryError(pincode);
                fetchDeliverySla(pincode, sku, 1);
            }
        }
    }
}
