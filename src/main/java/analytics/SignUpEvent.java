package analytics;

/**
 * A sign-up: the four BaseEvent fields plus a failure reason.
 */
public class SignUpEvent extends BaseEvent{
    String reason;

    public SignUpEvent(String email,
                    String loginMethod,
                    String reason,
                    String screenName,
                    String status) {
        super(email, loginMethod, screenName, status);
        this.reason = reason;
    }
}
