/*
 * Runs a Facebook login that needs the email permission and reports a single outcome to a
 * LoginListener. The constructor registers a callback with LoginManager through a new
 * CallbackManager. login() logs out and then asks for "email". The host Activity must pass its
 * onActivityResult calls to this class so the CallbackManager can deliver the result. If email was
 * granted, fetchEmail queries the Graph "me" node and calls onLoginSuccess with the token, profile
 * id, name and email; if it was declined, the granted permissions are revoked and an error is
 * shown.
 */
package app.analytics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.res.StringRes;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.calvitra.catalog.MainApplication;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLoginHelper {
    private Activity activity;

    private com.facebook.CallbackManager callbackManager;

    private LoginListener callback;

    public FacebookLoginHelper(Activity a, LoginListener callback) {
        this.activity = a;
        this.callback = callback;
        registerCallback(this.activity);
    }

    private void fetchEmail() {
        GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, com.facebook.GraphResponse res) {
                String email;
                // With no JSON object, the user-facing error message is preferred, then the
                // technical message; with no error either, the generic facebookLoginFailed string
                // is used.
                if (object == null) {
                    if (res.getError() != null) {
                        String message;
                        if (!TextUtils.isEmpty(res.getError().getErrorUserMessage())) {
                            message = res.getError().getErrorUserMessage();
                        } else {
                            message = res.getError().getErrorMessage();
                        }
                        FacebookLoginHelper.this.callback.showError(message);
                    } else {
                        FacebookLoginHelper.this.callback.showError(MainApplication.getInstance().getString(StringRes.facebookLoginFailed));
                    }
                } else {
                    try {
                        // A response without an "email" field ends with the facebookEmailMissing
                        // error and no success call.
                        if (!object.has("email") || object.getString("email") == null) {
                            FacebookLoginHelper.this.callback.showError(MainApplication.getInstance().getString(StringRes.facebookEmailMissing));
                            return;
                        }
                        email = object.getString("email");
                    } catch (JSONException e) {
                        FacebookLoginHelper.this.callback.showError(MainApplication.getInstance().getString(StringRes.facebookLoginFailed));
                        return;
                    }
                    final AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    final Profile profile = Profile.getCurrentProfile();
                    if (accessToken == null || profile == null) {
                        // Profile not loaded yet; report success once it arrives
                        new com.facebook.ProfileTracker() {
                            @Override
                            protected void onCurrentProfileChanged(Profile old, Profile current) {
                                // Stops after the first profile change, so this tracker calls
                                // onLoginSuccess at most once.
                                stopTracking();
                                Profile.setCurrentProfile(current);
                                FacebookLoginHelper.this.callback.onLoginSuccess(accessToken.getToken(), current.getId(), current.getName(), email);
                            }
                        }.startTracking();
                    } else {
                        FacebookLoginHelper.this.callback.onLoginSuccess(accessToken.getToken(), profile.getId(), profile.getName(), email);
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        // Limits the Graph "me" request to the email field.
        bundle.putString("fields", "email");
        request.setParameters(bundle);
        request.executeAsync();
    }

    /**
     * Static, so the session can be cleared without a helper instance; login() also calls it
     * first.
     */
    public static void logOut() {
        com.facebook.login.LoginManager.getInstance().logOut();
    }

    private void registerCallback(Activity a) {
        this.activity = a;
        // Results reach this callback only through callbackManager, which onActivityResult feeds.
        this.callbackManager = com.facebook.CallbackManager.Factory.create();
        com.facebook.login.LoginManager.getInstance().registerCallback(this.callbackManager, new com.facebook.FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onCancel() {
                FacebookLoginHelper.this.callback.showError(FacebookLoginHelper.this.activity.getString(StringRes.loginCancelled));
            }

            @Override
            public void onError(FacebookException exception) {
                FacebookLoginHelper.this.callback.showError(exception.getMessage());
            }

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                // Only permissions granted in this login round are checked, so declining email
                // leads to revokePermissions instead of fetchEmail.
                if (loginResult.getRecentlyGrantedPermissions().contains("email")) {
                    FacebookLoginHelper.this.fetchEmail();
                } else {
                    FacebookLoginHelper.this.revokePermissions();
                }
            }
        });
    }

    private void revokePermissions() {
        // DELETE on /me/permissions revokes the permissions this app was granted; the callback
        // shows facebookEmailPermissionDenied whatever the response holds.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions", null, com.facebook.HttpMethod.DELETE, new GraphRequest.Callback() {
            @Override
            public void onCompleted(com.facebook.GraphResponse response) {
                FacebookLoginHelper.this.callback.showError(MainApplication.getInstance().getString(StringRes.facebookEmailPermissionDenied));
            }
        }).executeAsync();
    }

    public void login() {
        // Logs out first so a session left from an earlier login does not carry over into this
        // attempt.
        logOut();
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this.activity, Arrays.asList("email"));
    }

    /**
     * Must be called from the host Activity's onActivityResult, or the registered callback never
     * runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public interface LoginListener {
        void onLoginSuccess(String token, String userId, String userName, String email);

        void showError(String message);
    }
}
