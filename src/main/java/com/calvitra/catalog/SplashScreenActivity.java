/*
 * Splash screen that needs an access token before opening MainActivity. On resume it hands off at
 * once when an active access token is stored. Otherwise it registers the device's ANDROID_ID with
 * the API, stores the returned API key as the guest access token, and then hands off. A failed
 * registration leaves the error in an indefinite snackbar, and two receivers retry: a system
 * connectivity receiver and a local NETWORK_AVAILABLE receiver. openMainActivity forwards this
 * intent's extras and finishes the splash.
 */
package com.calvitra.catalog;

import app.res.LayoutRes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.calvitra.catalog.data.taxon.AppRegistrationResponse;

import app.api.CalviTraApi;

import app.analytics.AppPreferences;
import app.analytics.AppUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashScreenActivity extends BaseActivity {


    /**
     * Each call sends a new registration request. Only success moves on, so repeated retries may
     * each store a token and open MainActivity.
     */
    private void registerDevice() {
        String deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        CalviTraApi.getInstance(getApplicationContext())
                .registerApp(deviceId, new Callback<AppRegistrationResponse>() {
                    @Override
                    public void success(AppRegistrationResponse appRegistrationResponse, Response response) {
                        String guestAccessToken = appRegistrationResponse.getApiKey();
                        AppPreferences.getInstance(getApplicationContext())
                                .setGuestAccessToken(guestAccessToken);
                        openMainActivity();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // -2 keeps the snackbar shown until dismissed
                        showSnackbar(error.getLocalizedMessage(), -2);
                    }

                });
    }


    private void registerConnectivityReceiver() {
        BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // isInitialStickyBroadcast skips the broadcast delivered on registration, so
                // resuming does not start a second registration alongside the one onResume makes.
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())
                        && !isInitialStickyBroadcast() && AppUtils.isNetworkAvailable())
                    registerDevice();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        onReceiverRegister(this, connectivityReceiver, intentFilter);
    }

    /**
     * Registered in onStart, so local network-available broadcasts retry registration while the
     * splash is started.
     */
    private void registerNetworkReceiver() {
        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null)
                    return;
                if (intent.getAction().equals("com.calvitra.intent.action.NETWORK_AVAILABLE")) {
                    registerDevice();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.calvitra.intent.action.NETWORK_AVAILABLE");
        registerLocalReceiver(networkReceiver, intentFilter);
    }

    private void openMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // Copies the splash's launch extras so they reach MainActivity.
        if (getIntent() != null && getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        // NEW_TASK with CLEAR_TOP, then finish, so the splash does not stay on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_splash_screen;
    }

    @Override
    protected void onPause() {
        super.onPause();
        onContextReady(this);
        // Dismisses the snackbar on pause so an indefinite error does not stay after leaving.
        dismissSnackbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerConnectivityReceiver();
        // Registration only runs while no active access token is stored; with one, the splash
        // hands off at once.
        if (TextUtils.isEmpty(AppPreferences.getInstance(getApplicationContext())
                .getActiveAccessToken())) {
            registerDevice();
        } else {
            openMainActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerNetworkReceiver();
    }
}
