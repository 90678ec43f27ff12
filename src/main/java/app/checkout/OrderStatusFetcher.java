/*
 * Shared base for checkout handlers that ask the server for an order's status and report it to a
 * CartOrderView.
 */
package app.checkout;

import app.api.CalviTraApi;
import app.callbacks.CartOrderView;
import com.calvitra.catalog.data.cart.OrderSuccessResponse;
import com.calvitra.catalog.data.enums.OrderState;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public abstract class OrderStatusFetcher {
    public void fetchOrderStatus(CalviTraApi api, final CartOrderView view, String orderNumber) {
        api.fetchOrderStatus(orderNumber, new Callback<OrderSuccessResponse>() {
            @Override
            public void success(OrderSuccessResponse orderSuccessResponse,
                                Response response) {
                // dismiss runs first on every outcome, including a null body, so the waiting state
                // always closes.
                view.dismiss();
                if (orderSuccessResponse == null || orderSuccessResponse.getData() == null) {
                    return;
                }

                if (orderSuccessResponse.getData().isOrderSuccessful()) {
                    view.onOrderSuccess(orderSuccessResponse);
                    view.showEmptyCart();
                } else {
                    // Only the exact lowercase status "processing" maps to PROCESSING_ORDER;
                    // anything else, including null, becomes PAYMENT_PENDING.
                    OrderState orderState = "processing".equals(orderSuccessResponse.getData().getOrderStatus()) ?
                            OrderState.PROCESSING_ORDER : OrderState.PAYMENT_PENDING;

                    view.showOrderState(orderSuccessResponse.getData().getMessage(), orderState);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                view.dismiss();
                String msg = error.getLocalizedMessage() + "\nSomething went wrong";
                // A transport failure is reported as PROCESSING_ORDER, not PAYMENT_PENDING, with
                // the fixed suffix appended after a newline.
                view.showOrderState(msg, OrderState.PROCESSING_ORDER);
            }
        });
    }
}
