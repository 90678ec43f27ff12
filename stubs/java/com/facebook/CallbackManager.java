/*
 * Stand-in for the Facebook SDK's CallbackManager (the Facebook service can't be reached here): it
 * hands the login activity result to LoginManager, which answers the registered callback.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {
    FacebookCallback loginCallback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        LoginManager.getInstance().onLoginResult(loginCallback);
        return true;
    }

    public void setLoginCallback(FacebookCallback callback) {
        this.loginCallback = callback;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
