package analytics;

import java.util.List;

/**
 * A placed order ("Charged"). items (also read as products) must not be null. Fields carry the
 * names the sinks read; those no caller gives (tax, gateway, shipping, delivery, coupon, ...) stay
 * null.
 */
public class Purchase {
    String orderId, paymentMode, paymentGateway, pincode, city, deliveryDate, deliverySlot, email,
            orderDate, transactionId, currency, paymentType, location, coupon, affiliation, tier,
            discount, channel, region, segment, source, note;
    Double revenue, tax, amount, shippingCharge, value, shipping;
    List<ProductInfo> items, products;

    public Purchase(String orderId, String paymentMethods, String userId, Double totalOrderValue,
                    Double netOrderValue, String platform, String channel, String city,
                    String pincode, String placedAt, List<ProductInfo> items, String currency,
                    String shipPhoneNumber, String shipCustomerName, String email,
                    String trackingUrlParams) {
        this.orderId = orderId;
        this.paymentMode = paymentMethods;
        this.paymentType = paymentMethods;
        this.amount = totalOrderValue;
        this.value = totalOrderValue;
        this.revenue = netOrderValue;
        this.source = platform;
        this.channel = channel;
        this.city = city;
        this.location = city;
        this.pincode = pincode;
        this.orderDate = placedAt;
        this.items = items;
        this.products = items;
        this.currency = currency;
        this.email = email;
    }
}
