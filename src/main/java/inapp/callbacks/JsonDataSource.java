/*
 * Holder whose JSON can be read as an object, or set from an object or an array.
 */
package inapp.callbacks;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JsonDataSource {
    JSONObject getJson();

    void setJson(JSONObject json);

    void setJsonArray(JSONArray json);
}
