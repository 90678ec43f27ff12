/*
 * Screen contract for delivery checks against a pincode. Callers push serviceability or SLA data,
 * each with its list of service conditions, along with loading, error and cleared states. The view
 * gets a pincode change, and has refresh and done hooks that let the check finish or restart.
 */
package app.callbacks;

import com.calvitra.catalog.data.taxon.DeliverySLAResponse;

import java.util.List;

public interface DeliveryView {

    void showServiceability(String pincode, String userPincode, String location,
                            DeliverySLAResponse.Data.Serviceability serviceability, List<DeliverySLAResponse.ServiceCondition> items);

    void onRefresh();

    void showDeliverySla(String pincode, String userPincode, String location, DeliverySLAResponse.Data sla, List<DeliverySLAResponse.ServiceCondition> items);

    void showDeliveryLoading();

    void clearDelivery();

    void showPincodeError(String error);

    void showDeliveryError(String message);

    void onPincodeSet(String pincode);

    void onDeliveryDone();
}
