package analytics;

import java.util.ArrayList;

/**
 * Cart payload. The constructor never sets cartId or source, so they stay null until something
 * assigns them. items starts empty. Any null field is left out when the event is logged.
 * Callers pass (sku, name, category, subCategory, position, availability, breadcrumb, screenName,
 * pageName, price, discountedPrice, discount, brand) in parameter order, and the CleverTap and
 * Google Analytics sinks read them by that position (currency holds the SKU, and so on).
 */
public class CartEvent {
    String cartId;
    String source;
    ArrayList<ProductInfo> items = new ArrayList<>();
    String currency;
    String productId;
    String variant;
    String couponCode;
    String affiliation;
    String orderRef;
    String note;
    String transactionId;
    String method;
    Integer quantity;
    Double value;
    Double tax;
    Double shipping;
    public CartEvent(
                     String currency,
                     String productId,
                     String variant,
                     String couponCode,
                     Integer quantity,
                     String affiliation,
                     String orderRef,
                     String transactionId,
                     String note,
                     Double value,
                     Double tax,
                     Double shipping,
                     String method){
        super();
        this.currency = currency;
        this.productId = productId;
        this.variant = variant;
        this.couponCode = couponCode;
        this.quantity = quantity;
        this.affiliation = affiliation;
        this.orderRef = orderRef;
        this.value = value;
        this.tax = tax;
        this.shipping = shipping;
        this.method = method;
        this.transactionId = transactionId;
        this.note = note;
    }
}
