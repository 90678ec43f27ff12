/*
 * Turns the parsed query parameters of a payment reply into a ProcessPaymentResponse for the two
 * payment operations. It returns null for a null operation, for null or empty parameters, or for
 * any other operation.
 */
package app.metrics;

import app.response.ProcessPaymentResponse;

import java.util.Map;

public abstract class ResponseFactory {

  public static Response2 create(Map queryParameters, PaymentAction operation) {

    Response2 response = null;
    
    if (operation == null || queryParameters == null || queryParameters.isEmpty()) {
      return response;
    }

    switch (operation) {
      case PROCESS_PAYMENT:
      case SIGN_AND_PROCESS_PAYMENT:
        // Every key in ResponseKeys.KEYS must be present or IllegalArgumentException is thrown.
        // Other parameters may be absent and are then passed as null.
        for (String key : ResponseKeys.KEYS) {
          if (!queryParameters.containsKey(key)) {
            throw new IllegalArgumentException("PWAINProcessPaymentResponse missing mandatory param " + key);
          }
        }
        // The first argument is true when status equals "success" ignoring case, so "SUCCESS"
        // gives true and "failure" gives false, and the raw status is also passed on; each value
        // is cast to String, so a non-string value throws ClassCastException.
        ProcessPaymentResponse processPaymentResponse = new ProcessPaymentResponse(((String)queryParameters.get("status")).equalsIgnoreCase("success") ? true : false, (String) queryParameters.get("amazonOrderId"),
                (String) queryParameters.get("sellerOrderId"),
                (String) queryParameters.get("reasonCode"),
                (String) queryParameters.get("description"),
                (String) queryParameters.get("requestId"),
                (String) queryParameters.get("signature"),
                (String) queryParameters.get("status"),
                (String) queryParameters.get("orderTotalAmount"),
                (String) queryParameters.get("orderTotalCurrencyCode"),
                (String) queryParameters.get("transactionDate"),
                (String) queryParameters.get("customInformation"));
        response = processPaymentResponse;
        break;

      default:
    }
    return response;

  }

}
