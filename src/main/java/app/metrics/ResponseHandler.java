/*
 * Routes a payment reply built from parsed query parameters to its outcome callbacks.
 * handleUrlResponse reads the pending request id and operation from b_2, builds the response
 * through ResponseFactory and passes it to dispatch. dispatch rejects a reply whose request id
 * differs, ignoring case, and then branches on dataHandlingStatus. Both branches require a
 * non-blank signature, store the result of b_2.a in signatureValid, and let dispatchValidated pick
 * the callback. An exception in either entry point is logged, counted as
 * PWAIN_RESPONSE_HANDLER_ERROR and reported through b_2.a.b.
 */
package app.metrics;

import app.metrics.Logger.LogLevel;
import app.response.ProcessPaymentResponse;

import com.amazon.pwain.sdk.b_2;

import com.amazon.pwain.sdk.PWAINException;

import java.util.Map;

public final class ResponseHandler {
  private String requestId;
  private PaymentAction operation;
  /**
   * Boxed so that null can mean "not yet validated"; dispatchValidated does nothing while it is
   * null.
   */
  private Boolean signatureValid;

  /**
   * A valid signature leads to b_2.a.c when the response reports dataHandlingStatus true and to
   * b_2.a.f with a PWAINException otherwise; an invalid signature goes to b_2.a.d.
   */
  private void dispatchValidated(Response2 response) {
    Boolean signatureValid = this.signatureValid;
    if (null != signatureValid) {
      if (signatureValid) {
        Logger.log(LogLevel.DEBUG,"PWAINResponseHandler","Validation was skipped/successful",null);
        if(response != null && response.dataHandlingStatus) {
          b_2.a.c((ProcessPaymentResponse) response);
        }else{
          b_2.a.f((ProcessPaymentResponse) response,
                  new PWAINException(response.getReasonCode(), ((ProcessPaymentResponse) response).getDescription()));
        }
      } else {
        Logger.log(LogLevel.WARNING,"PWAINResponseHandler","Validation was NOT successful",null);
        b_2.a.d((ProcessPaymentResponse) response);
      }
    }
  }

  /**
   * Only the success path records a time metric, passing the value in b_2.f for this operation's
   * name as the start and the current time as the end.
   */
  private void handleSuccess(Response2 response, PaymentAction operation) {
    switch (operation) {
      case PROCESS_PAYMENT:
      case SIGN_AND_PROCESS_PAYMENT:
        b_2.g.recordTimeMetric(operation, b_2.f.get(operation.name()), System.currentTimeMillis());
        Logger.log(LogLevel.DEBUG,"PWAINResponseHandler","Process Payments call was successful",null);
        ProcessPaymentResponse processPaymentResponse = (ProcessPaymentResponse) response;

        // A null or whitespace-only signature fails the reply here, before validation, and leaves
        // signatureValid unchanged.
        if(null == processPaymentResponse.getSignature() ||
                processPaymentResponse.getSignature().trim().length() < 1){
          Logger.log(LogLevel.ERROR, "PWAINResponseHandler", "Response does not contain a signature. Failing.", null);
          b_2.a.f(processPaymentResponse, new PWAINException(response.getReasonCode(),
                  "We were unable to generate a signature for this request"));
          return;
        }

        signatureValid = b_2.a(processPaymentResponse);
        dispatchValidated(response);
        break;
      default:
    }

  }

  /**
   * Mirrors handleSuccess without the time metric; a failed reply with a valid signature still
   * ends in b_2.a.f through dispatchValidated, because dataHandlingStatus is false.
   */
  private void handleFailure(Response2 response, PaymentAction operation) {
    switch (operation) {
      case PROCESS_PAYMENT:
      case SIGN_AND_PROCESS_PAYMENT:
        Logger.log(LogLevel.WARNING,"PWAINResponseHandler","Process Payments call failed",null);
        ProcessPaymentResponse processPaymentResponse = (ProcessPaymentResponse) response;

        if(null == processPaymentResponse.getSignature() ||
                processPaymentResponse.getSignature().trim().length() < 1){
          Logger.log(LogLevel.ERROR, "PWAINResponseHandler", "Response does not contain a signature. Failing.", null);
          b_2.a.f(processPaymentResponse, new PWAINException(response.getReasonCode(),
                  "We were unable to generate a signature for this request"));
          return;
        }

        signatureValid = b_2.a(processPaymentResponse);
        dispatchValidated(response);
        break;
      default:
    }

  }

  public void handleUrlResponse(Map queryParameters) {

    if (null == queryParameters || queryParameters.isEmpty()) {
      Logger.log(LogLevel.ERROR,"PWAINResponseHandler","Received no response",null);
      b_2.a.b("Received no response");
      return;
    }

    try {
      // Set before parsing, so the catch below reports with the current operation.
      requestId = b_2.n;
      operation = b_2.d;

      Preconditions.requireNonNull(queryParameters, "QueryParameters");
      Response2 response = ResponseFactory.create(queryParameters, operation);
      dispatch(response, operation);
    } catch (Exception e) {
      Logger.log(LogLevel.ERROR,"PWAINResponseHandler","Error while handling response url",e);
      b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_RESPONSE_HANDLER_ERROR, operation);
      b_2.a.b("Error while handling response url");
    }
  }

  /**
   * Reads the expected request id again from b_2.n, so a call that bypasses handleUrlResponse
   * compares against the same value.
   */
  public void dispatch(Response2 response, PaymentAction operation) {
    Logger.log(LogLevel.DEBUG,"PWAINResponseHandler","Processing Response",null);
    try {
      Preconditions.requireNonNull(response, "Response");
      Preconditions.requireNotBlank(response.getRequestId(), "RequestId");
      requestId = b_2.n;

      //Check whether its the response for request
      if (!response.getRequestId().equalsIgnoreCase(requestId)) {
        b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_REQUEST_ID_MISMATCH_ERROR, operation);
        Logger.log(LogLevel.ERROR,"PWAINResponseHandler","The response does not correspond to the request",null);
        b_2.a.b("The response does not correspond to the request");
        return;
      }

      if (response.dataHandlingStatus) {
        handleSuccess(response, operation);
      } else {
        handleFailure(response, operation);
      }
    } catch (Exception e) {
      Logger.log(LogLevel.ERROR,"PWAINResponseHandler","Error while handling response",e);
      b_2.g.recordEvent(MetricsPublisher.MetricEvent.PWAIN_RESPONSE_HANDLER_ERROR, operation);
      b_2.a.b("An exception occurred while handling the response");
    }

  }
}
