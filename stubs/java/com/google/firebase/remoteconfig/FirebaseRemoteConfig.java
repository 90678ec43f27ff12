/*
 * Stand-in for Firebase Remote Config, whose service can't be reached here. A run chooses the
 * fetch's outcome with the system property "remoteconfig.file" (e.g. -Dremoteconfig.file=rc.json):
 * when it names a readable JSON object, the fetch succeeds and its keys become the values (a
 * non-string value is read as its JSON text); when it is unset or unreadable, the fetch fails.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private JSONObject values = new JSONObject();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty("remoteconfig.file");
        if (path == null) {
            return Tasks.forException(new Exception("Remote Config can't be reached"));
        }
        try (InputStream in = new FileInputStream(new File(path))) {
            values = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            return Tasks.forResult(true);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        Object value = values.opt(key);
        return value == null ? "" : value.toString();
    }
}
