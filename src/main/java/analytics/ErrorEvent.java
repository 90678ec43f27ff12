package analytics;

/**
 * The code and message are public and either may be null.
 */
public class ErrorEvent {
    public String errorCode;
    public String errorMessage;

    public ErrorEvent(String errorCode, String errorMessage){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;

    }
}
