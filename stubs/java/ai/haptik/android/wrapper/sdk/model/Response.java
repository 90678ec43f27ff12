/*
 * Stand-in for the Haptik chat SDK's Response (the chat service can't be reached here).
 */
package ai.haptik.android.wrapper.sdk.model;

public class Response {
    private final boolean status;
    private final String message;

    public Response(boolean status, String message) {
        this.status = status;
        this.message = message;
    }

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
