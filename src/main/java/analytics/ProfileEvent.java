package analytics;

/**
 * Wraps a single name/value pair as this user's property.
 */
public class ProfileEvent {
    public String userId;
    public UserProperty userProperties;
    public ProfileEvent(String userId, String propertyName, String propertyValue){
        this.userId = userId;
        this.userProperties = new UserProperty(propertyName, propertyValue);
    }
}
