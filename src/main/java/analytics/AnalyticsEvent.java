package analytics;

/**
 * A click in a screen section (category tiles, family list). Only Firebase reads it, as source and
 * reason; userId stays null.
 */
public class AnalyticsEvent {
    String userId, reason, source;

    public AnalyticsEvent(String screenName, String section, String label) {
        this.source = screenName;
        this.reason = label;
    }
}
