package analytics;

import java.util.ArrayList;

/**
 * Refund payload. refundItems starts empty, and the constructor never sets note, so it stays null.
 * product and both amounts are optional, and null values are left out when logged. Callers pass
 * (sku, name, category, subCategory, model, quantity, null, screenName, product, price,
 * discountedPrice) in parameter order, and the CleverTap and Google Analytics sinks read them by
 * that position.
 */
public class RefundEvent {
    ArrayList<ProductInfo> refundItems = new ArrayList<>();
    String note;
    String transactionId;
    String currency;
    Double amount;
    String paymentType;
    String location;
    String coupon;
    Double revenue;
    Integer quantity;
    String affiliation;
    String orderId;
    ProductInfo product;

    public RefundEvent(
                       String transactionId,
                       String currency,
                       String paymentType,
                       String location,
                       String coupon,
                       Integer quantity,
                       String affiliation,
                       String orderId,
                       ProductInfo product,
                       Double amount,
                       Double revenue) {
        super();
        this.transactionId = transactionId;
        this.currency = currency;
        this.paymentType = paymentType;
        this.location = location;
        this.coupon = coupon;
        this.quantity = quantity;
        this.affiliation = affiliation;
        this.orderId = orderId;
        this.product = product;
        this.amount = amount;
        this.revenue = revenue;
    }
}
