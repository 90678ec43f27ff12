package analytics;

/**
 * A completed checkout step. Fields carry the names the sinks read; those that no caller gives
 * (shipping, delivery, address id, locality, item count, payment status, coupon, tax, ...) stay
 * null.
 */
public class CheckoutStepCompleted {
    String cartId, stepName, email, city, shippingMethod, deliveryType, addressId, locality, pincode,
            state, paymentMode, paymentStatus, step, option, coupon, shipping, payment, paymentType,
            location, currency;
    Integer stepNumber, stepIndex, itemCount;
    Double cartValue, tax, value;
    Boolean isGuest;

    public CheckoutStepCompleted(int step, String checkoutLocation, String cartId, String email,
                                 String pincode, String firstName, String lastName,
                                 String phoneNumber, String address, String city, String state,
                                 Double totalCartValue, Double netCartValue, String paymentMethod,
                                 Boolean giftCardApplied) {
        this.stepNumber = step;
        this.stepIndex = step;
        this.stepName = checkoutLocation;
        this.location = checkoutLocation;
        this.cartId = cartId;
        this.email = email;
        this.pincode = pincode;
        this.city = city;
        this.state = state;
        this.cartValue = totalCartValue;
        this.value = netCartValue;
        this.paymentMode = paymentMethod;
        this.paymentType = paymentMethod;
    }
}
