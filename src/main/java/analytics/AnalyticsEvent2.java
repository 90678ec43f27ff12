package analytics;

/**
 * A click on a labelled control (home tab, "know more"). Only Firebase reads it, as channel and
 * target; userId stays null.
 */
public class AnalyticsEvent2 {
    String userId, channel, target;

    public AnalyticsEvent2(String screenName, String section, String label) {
        this.channel = section;
        this.target = label;
    }
}
