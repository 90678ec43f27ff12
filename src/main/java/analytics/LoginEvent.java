/*
 * Holds a search query and a screen name for FirebaseEventLogger.productsSearched; the extras list
 * starts empty.
 */
package analytics;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginEvent {
    String query;
    String screenName;
    ArrayList<HashMap<String, String>> extras = new ArrayList<>();


    public LoginEvent(String query, String screenName){
        super();
        this.query = query;
        this.screenName = screenName;
    }
}
