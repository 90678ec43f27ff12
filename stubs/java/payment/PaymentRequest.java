/*
 * Stand-in for the Amazon Pay (PWAIN) SDK's PaymentRequest (the service can't be reached here):
 * the encrypted payload, its iv and key, and a request id of its own.
 */
package payment;

import java.util.UUID;

public class PaymentRequest {
    private final String payload;
    private final String iv;
    private final String key;
    private final String requestId = UUID.randomUUID().toString();

    public PaymentRequest(String payload, String iv, String key) {
        this.payload = payload;
        this.iv = iv;
        this.key = key;
    }

    public String getPayload() {
        return payload;
    }

    public String getIv() {
        return iv;
    }

    public String getKey() {
        return key;
    }

    public String getRequestId() {
        return requestId;
    }
}
