/*
 * A BaseEvent passing its four fields up; logged by FirebaseEventLogger.signupSucceeded under
 * EVENT_SHARE.
 */
package analytics;

public class ShareEvent extends BaseEvent{
    public ShareEvent(String email,
                  String loginMethod,
                  String screenName,
                  String status) {
        super(email, loginMethod, screenName, status);
    }
}
