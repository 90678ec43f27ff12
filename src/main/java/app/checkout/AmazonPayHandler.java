/*
 * Starts a payment through the payment SDK and turns each outcome callback into a log entry, an
 * analytics event and a view update. startPayment packs the order total, the order id, the payment
 * method and stored preferences into a POST request aimed at the configured request and callback
 * URLs. It then hands that request to b_2.e, together with the listener field, a
 * PaymentResponseHandler bound to the same view, and the view's result intent. The listener
 * callbacks and startPayment both report to the view given to the constructor. Order-status
 * polling is inherited from OrderStatusFetcher.
 */
package app.checkout;

import android.net.Uri;
import app.analytics.AnalyticsTracker;
import app.analytics.AppPreferences;
import app.callbacks.OrderView;
import app.callbacks.PaymentResponseHandler;
import app.res.StringRes;
import app.config.AppConfig;
import app.response.ProcessPaymentResponse;
import logging.Logger;
import com.amazon.pwain.sdk.PWAINException;
import com.calvitra.catalog.data.cart.PaymentResponse;
import com.calvitra.catalog.data.enums.OrderState;
import java.util.HashMap;

public class AmazonPayHandler extends OrderStatusFetcher {
    private OrderView view;
    public AmazonPayHandler(OrderView view) {
        this.view = view;
    }

    // create an AmazonPay payment listener
    private A0.a_2 listener = new A0.a_2() {

        // user cancelled the payment
        @Override
        public void a() {
            Logger.log("Amazon Pay", "User Cancelled");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "User Cancelled");
            // Cancellation hands control back (progress hidden, page reloaded) instead of showing
            // an order state.
            view.hideProgress();
        }

        // internal SDK error
        @Override
        public void b(String sdkError) {
            Logger.log("Amazon Pay", "Mobile SDK Error");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "Mobile SDK Error");
            // Every failure callback reports OrderState.PAYMENT_PENDING, and only the message
            // resource differs: payment_sdk_error here, payment_failed for validation, backend and
            // payment failures, and no_network when offline.
            view.showOrderState(view.getActivity().getString(StringRes.payment_sdk_error), OrderState.PAYMENT_PENDING);
        }

        // payment succeeded
        @Override
        public void c(ProcessPaymentResponse response) {
            Logger.log("Amazon Pay", "Success");
            // Success is the one outcome that sends no analytics event; it only switches the view
            // to the empty cart.
            view.showEmptyCart();
        }

        // payment validation failed
        @Override
        public void d(ProcessPaymentResponse response) {
            Logger.log("Amazon Pay", "Payment Validation Failure");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "Payment Validation Failure");
            view.showOrderState(view.getActivity().getString(StringRes.payment_failed), OrderState.PAYMENT_PENDING);

        }

        // merchant backend error
        @Override
        public void e(String errorMessage) {
            Logger.log("Amazon Pay", "Merchant Backend Error");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "Merchant Backend Error");
            view.showOrderState(view.getActivity().getString(StringRes.payment_failed), OrderState.PAYMENT_PENDING);
        }

        // payment failed
        @Override
        public void f(ProcessPaymentResponse processPaymentResponse,
                      PWAINException PWAINException) {
            Logger.log("Amazon Pay", "Payment Failure");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "Payment Failure");
            view.showOrderState(view.getActivity().getString(StringRes.payment_failed), OrderState.PAYMENT_PENDING);
        }

        // network unavailable
        @Override
        public void g() {
            Logger.log("Amazon Pay", "Network Unavailable");
            AnalyticsTracker.trackScreenEvent("Payment Page", "Amazon Pay", "Payment Failed", "Network Unavailable");
            view.showOrderState(view.getActivity().getString(StringRes.no_network), OrderState.PAYMENT_PENDING);
        }
    };

    /**
     * Any exception while building or starting the request is logged and shown to the view as a
     * failed payment.
     */
    public void startPayment(final String total, final String orderId,
                             final PaymentResponse paymentResponse, AppPreferences preferences) {
        try {
            // set the HTTP request type
            com.amazon.pwain.sdk.a_2.a_3 incomingHttpRequestMethod = com.amazon.pwain.sdk.a_2.a_3.POST;
            // The token is read once, before the map is built, and is sent as an ordinary request
            // parameter.
            final String token = preferences.getActiveAccessToken();
            // prepare the request parameters
            HashMap<String, String> parameters = new HashMap<String, String>() {{
                    put("orderTotalAmount", total);
                    // Currency is fixed at INR, and the total is forwarded exactly as the caller's
                    // string.
                    put("orderTotalCurrencyCode", "INR");
                    // The same order id fills both sellerOrderId and order_number.
                    put("sellerOrderId", orderId);
                    put("order_number", orderId);
                    put("payment_method_id", String.valueOf(paymentResponse.getPaymentMethodId()));
                    put("gateway", paymentResponse.getPaymentMethodName());
                    // The timeout is sent as its decimal string, so a stored 600 becomes "600".
                    put("transactionTimeout", String.valueOf(preferences.getAmazonPayTimeout()));
                    put("token", token);
            }};

            // create the request object
            com.amazon.pwain.sdk.a_2 request = new com.amazon.pwain.sdk.a_2(
                    Uri.parse(AppConfig.getPaymentRequestUrl(view.getActivity().getApplicationContext())), parameters,
                    Uri.parse(AppConfig.getPaymentCallbackUrl(view.getActivity().getApplicationContext())),
                    incomingHttpRequestMethod);
            // A new response handler is created for each payment and bound to the same view the
            // listener reports to.
            PaymentResponseHandler paymentResponseHandler = new PaymentResponseHandler();
            paymentResponseHandler.setView(view);

            com.amazon.pwain.sdk.b_2.e(request, view.getActivity(), listener, paymentResponseHandler,
                    view.getResultIntent());
        } catch (Exception exception) {
            // Any exception ends here, such as a null payment response dereferenced while the map
            // is filled. The payment is never started, and the view shows payment_failed with
            // PAYMENT_PENDING.
            Logger.log("Exception caught", exception.getMessage());
            view.showOrderState(view.getActivity().getString(StringRes.payment_failed), OrderState.PAYMENT_PENDING);
        }
    }
}
