/*
 * Wraps Google Sign-In through a GoogleApiClient managed by the given activity, asking for an ID
 * token for the configured server client id and for the email. signIn signs out any connected
 * account, then starts the sign-in screen with request code 1001. The activity must pass its
 * onActivityResult calls here, where the returned intent becomes a result and the listener gets
 * either the account fields or a status code. setListener has to be called before a sign-in result
 * arrives.
 */
package app.analytics;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.res.StringRes;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInHelper implements GoogleApiClient.OnConnectionFailedListener {

    private AppCompatActivity activity;

    private SignInListener listener;

    private GoogleApiClient client;

    public GoogleSignInHelper(AppCompatActivity a) {
        this.activity = a;
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(this.activity.getString(StringRes.googleServerClientId))
                .requestEmail()
                .build();
        // enableAutoManage ties connecting and disconnecting to the activity's lifecycle and sends
        // connection failures to onConnectionFailed.
        this.client = new GoogleApiClient.Builder(this.activity)
                .enableAutoManage(this.activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
    }

    /**
     * On failure the listener receives the raw status code from the result.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        int statusCode = result.getStatus().getStatusCode();
        if (result.isSuccess()) {
            GoogleSignInAccount account = result.getSignInAccount();
            this.listener.onSignInSuccess(
                    account.getIdToken(),
                    account.getId(),
                    account.getDisplayName(),
                    account.getEmail()
            );
        } else if (statusCode == 12501) {
            this.listener.onSignInError(statusCode);
        } else {
            this.listener.onSignInError(statusCode);
        }
    }

    /**
     * Signing out only when connected keeps a previously chosen account from being reused
     * silently.
     */
    private void signOutIfConnected() {
        if (this.client.isConnected()) {
            Auth.GoogleSignInApi.signOut(this.client);
        }
    }

    public void signIn() {
        signOutIfConnected();
        this.activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(this.client), 1001);
    }

    /**
     * Other request codes are ignored, so the activity can pass every result here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            handleSignInResult(Auth.GoogleSignInApi.getSignInResultFromIntent(data));
        }
    }

    public void setListener(SignInListener googleSignInListener) {
        this.listener = googleSignInListener;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only this path checks for a missing listener; handleSignInResult needs setListener to
        // have been called first.
        if (this.listener != null) {
            this.listener.onSignInError(connectionResult.getErrorCode());
        }
    }

    public interface SignInListener {
        void onSignInSuccess(String googleIdToken, String userId, String name, String email);

        void onSignInError(int errorCode);
    }
}
