/*
 * Holds one screen name for the screen-view event in FirebaseEventLogger.refunded.
 */
package analytics;

public class ScreenEvent {
    String screenName;

    public ScreenEvent(String screenName){
        this.screenName = screenName;
    }
}
