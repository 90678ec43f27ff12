/*
 * Reads a JSON string stored under one key of an Android Bundle and checks whether parsed push
 * data has a usable target link, image link and text. The validate methods each test one group of
 * fields and return false on absent, empty or unreadable values instead of throwing.
 * populateNotification works the other way round, copying every entry of a bundle into a fresh
 * JSON object.
 */
package com.calvitra.catalog.pushnotifications;

import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleParser {

    private Bundle mBundle;
    private String mBundleKey;

    public BundleParser() {
        // Empty Constructor
    }

    public BundleParser(Bundle bundle, String key) {
        mBundle = bundle;
        mBundleKey = key;
    }

    public Bundle getBundle() {
        return this.mBundle;
    }

    public JSONObject parseBundle() {
        if (mBundle == null) {
            return null;
        }
        // The value under the key must be a String, or the cast throws. A null bundle gives null
        // without reading anything.
        return convertToJson((String) mBundle.get(mBundleKey));
    }

    private JSONObject convertToJson(String jsonString) {

        try {
            final JSONObject json = new JSONObject(jsonString);
            Logger.log("Bundle json: " + json.toString());
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean validateTargetData(JSONObject jsonObject) {
        try {
            if (jsonObject.has(PushNotificationConstants.TARGET_URL)) {
                String targetUrl = jsonObject.getString(PushNotificationConstants.TARGET_URL);
                // A key that is present but holds an empty string counts as invalid.
                if (!TextUtils.isEmpty(targetUrl)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean validateImageData(JSONObject jsonObject) {
        try {
            if (jsonObject.has(PushNotificationConstants.IMAGE_URL)) {
                String imageUrl = jsonObject.getString(PushNotificationConstants.IMAGE_URL);
                if (!TextUtils.isEmpty(imageUrl)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean validateTextData(JSONObject jsonObject) {
        try {
            // Both the title and the message must be present and non-empty; one of them alone is
            // not enough.
            if (jsonObject.has(PushNotificationConstants.TITLE) && jsonObject.has(PushNotificationConstants.MESSAGE)) {
                String message = jsonObject.getString(PushNotificationConstants.MESSAGE);
                String title = jsonObject.getString(PushNotificationConstants.TITLE);
                if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(title)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public JSONObject populateNotification(Bundle bundle) {
        JSONObject jsonObject = new JSONObject();

        for (String key : bundle.keySet()) {
            try {
                // Values that JSONObject.put rejects are skipped, so the other keys are still
                // copied.
                jsonObject.put(key, bundle.get(key));
            } catch (JSONException e) {
                // Ignore
            }
        }
        return jsonObject;
    }

}
