package analytics;

/**
 * The four fields shared by the click, share, sign-up and view-item events, which the login and
 * sign-up screens send: the email, the login method, the screen name and the status ("Success" or
 * "Failure"). The view-item and sign-up events add the failure reason.
 */
public class BaseEvent {
    String email, loginMethod, screenName, status;

    BaseEvent(String email, String loginMethod, String screenName, String status) {
        this.email = email;
        this.loginMethod = loginMethod;
        this.screenName = screenName;
        this.status = status;
    }
}
