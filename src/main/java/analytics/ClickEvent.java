/*
 * A BaseEvent with its four fields, logged by FirebaseEventLogger.loginSucceeded under
 * EVENT_CLICK.
 */
package analytics;

public class ClickEvent extends BaseEvent{

    public ClickEvent(String email,
                      String loginMethod,
                      String screenName,
                      String status) {
        super(email, loginMethod, screenName, status);
    }
}
