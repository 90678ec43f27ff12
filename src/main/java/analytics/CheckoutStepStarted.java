package analytics;

/**
 * The start of one checkout step. achievementId is not given by callers and stays null.
 */
public class CheckoutStepStarted {
    String cartId, stepName, achievementId, achievementName;
    Integer stepNumber, points;

    public CheckoutStepStarted(String cartId, int step, String checkoutLocation) {
        this.cartId = cartId;
        this.stepNumber = step;
        this.points = step;
        this.stepName = checkoutLocation;
        this.achievementName = checkoutLocation;
    }
}
