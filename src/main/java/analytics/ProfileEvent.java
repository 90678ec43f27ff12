package analytics;

/**
 * A screen name with a single name/value pair (the screen's title and page type).
 */
public class ProfileEvent {
    public String screenName;
    public UserProperty userProperties;
    public ProfileEvent(String screenName, String propertyName, String propertyValue){
        this.screenName = screenName;
        this.userProperties = new UserProperty(propertyName, propertyValue);
    }
}
