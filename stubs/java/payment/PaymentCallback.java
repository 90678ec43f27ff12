/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's merchant callback (the service can't be reached
 * here): builds the payment request from the merchant backend's answer and handles the final
 * response.
 */
package payment;

public interface PaymentCallback {
    boolean handleResponse(String data);

    PaymentRequest buildRequest(String data);
}
