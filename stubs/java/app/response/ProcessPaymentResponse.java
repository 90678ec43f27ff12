/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's ProcessPaymentResponse (the service can't be reached
 * here), named as the SDK's code in app/metrics uses it. Only the values that code reads are kept.
 */
package app.response;

import app.metrics.Response2;

public class ProcessPaymentResponse extends Response2 {
    private final String description;
    private final String signature;

    public ProcessPaymentResponse(boolean success, String amazonOrderId, String sellerOrderId, String reasonCode,
            String description, String requestId, String signature, String status, String orderTotalAmount,
            String orderTotalCurrencyCode, String transactionDate, String customInformation) {
        super(success, reasonCode, requestId);
        this.description = description;
        this.signature = signature;
    }

    public String getDescription() {
        return description;
    }

    public String getSignature() {
        return signature;
    }
}
