/*
 * Stand-in for Google Sign-In's GoogleSignInApi, whose service can't be reached here. The sign-in
 * screen is played by the run: it sets standInAccount before the sign-in activity result arrives;
 * getSignInResultFromIntent then hands that account back, or reports the sign-in cancelled
 * (status 12501) when none is set.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static GoogleSignInAccount standInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = standInAccount;
        return new GoogleSignInResult(account, new Status(account != null ? 0 : 12501));
    }

    public void signOut(GoogleApiClient client) {
    }
}
