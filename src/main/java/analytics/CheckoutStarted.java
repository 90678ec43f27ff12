package analytics;

/**
 * The start of checkout. itemCount and currency are not given by callers and stay null.
 */
public class CheckoutStarted {
    Double cartValue, total, value;
    Integer itemCount;
    String cartId, couponCode, currency;

    public CheckoutStarted(Double totalCartValue, Double netCartValue, String cartId, String coupon) {
        this.cartValue = totalCartValue;
        this.total = totalCartValue;
        this.value = netCartValue;
        this.cartId = cartId;
        this.couponCode = coupon;
    }
}
