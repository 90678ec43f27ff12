/*
 * Stores icon-font settings in the private SharedPreferences file "icofont_prefs": the font URL, a
 * mapping URL, and name-to-value pairs taken from a JSON mapping array. Reads return "" when a key
 * is absent. The single instance comes from getInstance, and the first Context passed there fixes
 * the file.
 */
package app.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IcoFontPrefs {
    private static IcoFontPrefs instance;

    private SharedPreferences prefs;

    private IcoFontPrefs(Context ctx) {
        this.prefs = ctx.getSharedPreferences("icofont_prefs", 0);
    }

    public static IcoFontPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new IcoFontPrefs(context);
        }
        return instance;
    }

    public String getIcoFontUrl() {
        return this.prefs.getString("icofont_url", "");
    }

    /**
     * Looks up a value stored by saveMappings under its "name".
     */
    public String getPreference(String motifName) {
        return this.prefs.getString(motifName, "");
    }

    /**
     * Every element needs string "name" and "value" fields. A missing field throws before commit,
     * so none of that array is saved, because editor changes apply only on commit.
     */
    public void saveMappings(JSONArray mapping) {
        try {
            SharedPreferences.Editor edit = this.prefs.edit();
            for (int i = 0; i < mapping.length(); i++) {
                JSONObject obj = mapping.getJSONObject(i);
                edit.putString(obj.getString("name"), obj.getString("value"));
            }
            edit.commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setMappingUrl(String mappingPath) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("icofont_mapping_url", mappingPath);
        edit.commit();
    }

    public void setIcoFontUrl(String path) {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.putString("icofont_url", path);
        edit.commit();
    }
}
