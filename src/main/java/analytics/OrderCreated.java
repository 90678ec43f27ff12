package analytics;

/**
 * A product added to the wishlist. Only Firebase reads it; brand, tax and orderId are not given by
 * callers and stay null.
 */
public class OrderCreated {
    String variant, brand, orderId;
    Double total, subtotal, tax;

    public OrderCreated(String screenName, String sku, String name, Double price,
                        Double discountedPrice, Double discountPercent) {
        this.variant = sku;
        this.total = price;
        this.subtotal = discountedPrice;
    }
}
