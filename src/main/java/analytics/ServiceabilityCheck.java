package analytics;

/**
 * The result of a pincode serviceability check. productId and type are not given by callers and
 * stay null.
 */
public class ServiceabilityCheck {
    String pincode, city, state, productId, type;
    Boolean serviceable;

    public ServiceabilityCheck(String pincode, String city, String state, boolean serviceable,
                               String screenName) {
        this.pincode = pincode;
        this.city = city;
        this.state = state;
        this.serviceable = serviceable;
    }
}
