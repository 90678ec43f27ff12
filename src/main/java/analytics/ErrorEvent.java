package analytics;

/**
 * The email and registration date are public and either may be null.
 */
public class ErrorEvent {
    public String email;
    public String registeredOn;

    public ErrorEvent(String email, String registeredOn){
        this.email = email;
        this.registeredOn = registeredOn;

    }
}
