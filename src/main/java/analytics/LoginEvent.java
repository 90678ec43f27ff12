package analytics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * extras starts as an empty list, so it is never null right after construction.
 */
public class LoginEvent {
    String method;
    String userId;
    ArrayList<HashMap<String, String>> extras = new ArrayList<>();


    public LoginEvent(String method, String userId){
        super();
        this.method = method;
        this.userId = userId;
    }
}
