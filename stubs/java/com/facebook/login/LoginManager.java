/*
 * Stand-in for the Facebook SDK's LoginManager (the Facebook service can't be reached here). The
 * Facebook login screen is played by the run: it sets standInAccount, a JSON object with "id",
 * "name" and optionally "email" (no email means the email permission was declined), before the
 * login activity result (request code 64206) reaches CallbackManager.onActivityResult. That account
 * becomes the current AccessToken and Profile and the callback's onSuccess gets it; with no account
 * set the login is cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static JSONObject standInAccount;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void onLoginResult(FacebookCallback<LoginResult> callback) {
        JSONObject account = standInAccount;
        if (account == null) {
            callback.onCancel();
            return;
        }
        String id = account.optString("id");
        AccessToken token = new AccessToken("stand-in-token-" + id);
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(id, account.optString("name")));
        Set<String> granted = new HashSet<>();
        granted.add("public_profile");
        if (account.has("email")) {
            granted.add("email");
        }
        callback.onSuccess(new LoginResult(token, granted));
    }
}
