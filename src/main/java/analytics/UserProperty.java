/*
 * A name and value pair; ProfileEvent builds one from its constructor arguments.
 */
package analytics;

public class UserProperty {
    public String propertyValue, propertyName;
    public UserProperty(String propertyName, String propertyValue){
        this.propertyValue = propertyValue;
        this.propertyName = propertyName;
    }
}
