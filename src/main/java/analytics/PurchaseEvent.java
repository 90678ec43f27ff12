package analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase payload. Boxed numbers let null mean "not given", and the logger skips nulls. The
 * constructor never sets products, so it stays empty. The constructor stores items by reference,
 * not as a copy. Callers pass (sku, name, category, subCategory, model, quantity, cartId,
 * screenName, items, price, discountedPrice, discount) in parameter order, and the CleverTap and
 * Google Analytics sinks read them by that position.
 */
public class PurchaseEvent {
    ArrayList<String> products = new ArrayList<>();
    String transactionId;
    String currency;
    Double value;
    String paymentType;
    String location;
    String coupon;
    Double tax;
    Integer quantity;
    String affiliation;
    String orderId;
    Double revenue;
    List<ProductInfo> items;

    public PurchaseEvent(
                 String transactionId,
                 String currency,
                 String paymentType,
                 String location,
                 String coupon,
                 Integer quantity,
                 String affiliation,
                 String orderId,
                 List<ProductInfo> items,
                 Double revenue,
                 Double value,
                 Double tax) {
        super();
        this.transactionId = transactionId;
        this.currency = currency;
        this.paymentType = paymentType;
        this.location = location;
        this.coupon = coupon;
        this.quantity = quantity;
        this.affiliation = affiliation;
        this.orderId = orderId;
        this.items = items;
        this.revenue = revenue;
        this.value = value;
        this.tax = tax;
    }
}
