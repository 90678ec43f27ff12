/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's base payment response (the service can't be reached
 * here), named as the SDK's code in app/metrics uses it.
 */
package app.metrics;

public abstract class Response2 {
    public final boolean dataHandlingStatus;
    private final String reasonCode;
    private final String requestId;

    protected Response2(boolean dataHandlingStatus, String reasonCode, String requestId) {
        this.dataHandlingStatus = dataHandlingStatus;
        this.reasonCode = reasonCode;
        this.requestId = requestId;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getRequestId() {
        return requestId;
    }
}
