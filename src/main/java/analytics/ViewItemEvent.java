package analytics;

/**
 * An item view: the four BaseEvent fields plus a free-text failure reason.
 */
public class ViewItemEvent extends BaseEvent{
    String reason;

    public ViewItemEvent(String email,
                    String loginMethod,
                    String reason,
                    String screenName,
                    String status) {
        super(email, loginMethod, screenName, status);
        this.reason = reason;
    }
}
