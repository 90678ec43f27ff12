/*
 * Measures how long screens take to render. startTiming records the current time under a name,
 * endTiming reports the elapsed milliseconds to AnalyticsTracker.trackScreenRenderingTime and
 * forgets the start, and cancelTiming forgets it without reporting. endTiming for a name with no
 * recorded start does nothing.
 */
package app.analytics;

import java.util.HashMap;
import java.util.Map;

public class TimingTracker {
    private static TimingTracker instance;

    /**
     * Keeps one start time per name, and starting again overwrites it; a start at 1000 and an end
     * at 1350 reports 350.
     */
    private Map startTimes = new HashMap();

    private TimingTracker() {
    }

    public static TimingTracker getInstance() {
        if (instance == null) {
            instance = new TimingTracker();
        }
        return instance;
    }

    public void endTiming(String fromScreenName) {
        Long startTime = (Long) this.startTimes.get(fromScreenName);
        if (startTime != null) {
            AnalyticsTracker.trackScreenRenderingTime(System.currentTimeMillis() - startTime.longValue(), fromScreenName);
            // Removing the entry after reporting means a second endTiming call reports nothing.
            this.startTimes.remove(fromScreenName);
        }
    }

    public void cancelTiming(String fromScreenName) {
        this.startTimes.remove(fromScreenName);
    }

    public void startTiming(String pageName) {
        this.startTimes.put(pageName, Long.valueOf(System.currentTimeMillis()));
    }
}
