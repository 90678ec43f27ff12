/*
 * Payment operations; PwainConfig.getPath maps the first two to a path and the third to null.
 */
package app.metrics;

public enum PaymentAction {
    PROCESS_PAYMENT,
    SIGN_AND_PROCESS_PAYMENT,
    GET_PWAIN_BUTTON
}
