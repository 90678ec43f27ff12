package analytics;

/**
 * A failed payment. All values arrive as strings; paymentGateway and itemCount are not given by
 * callers and stay null.
 */
public class PaymentFailed {
    String orderId, paymentMode, amount, transactionId, paymentGateway, failureReason, cartValue,
            itemCount;

    public PaymentFailed(String orderId, String paymentMethod, String transactionId,
                         String placedAt, String totalOrderValue, String totalCartValue,
                         String platform, String reason) {
        this.orderId = orderId;
        this.paymentMode = paymentMethod;
        this.transactionId = transactionId;
        this.amount = totalOrderValue;
        this.cartValue = totalCartValue;
        this.failureReason = reason;
    }
}
