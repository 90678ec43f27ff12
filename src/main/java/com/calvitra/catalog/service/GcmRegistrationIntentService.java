package com.calvitra.catalog.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.apsalar.sdk.Apsalar;
import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.iid.FirebaseInstanceId;
import com.calvitra.catalog.data.taxon.ULResponse;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import logging.Logger;

/**
 * Fetches the Firebase registration token for this app and stores it on our server.
 */
public class GcmRegistrationIntentService extends JobIntentService {
    /**
     * All work for this service shares job id 1000.
     */
    public static void enqueueGcmRegistration(Context context) {
        enqueueWork(context, new Intent("com.calvitra.catalog.intent.GCM_REGISTRATION"));
    }

    public static void enqueueSendToken(Context context) {
        enqueueWork(context, new Intent("com.calvitra.catalog.intent.SEND_TOKEN"));
    }

    private static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, GcmRegistrationIntentService.class, 1000, intent);
    }

    /**
     * Checks whether a gcm token is available for this user and that it has been sent to our server,
     * and queues the missing step.
     *
     * @param context {@link Context} to be used for getting context of AppPreferences.
     */
    public static void refreshGcmToken(Context context) {
        // Enqueues only the missing step: a fetch when no token is stored, an upload when it is
        // stored but not yet saved on the server. Otherwise it does nothing.
        AppPreferences appPreferences = AppPreferences.getInstance(context.getApplicationContext());
        String gcmToken = appPreferences.getGcmRegId();
        Logger.log("gcm_token:" + gcmToken);
        if (TextUtils.isEmpty(gcmToken)) {
            // no token saved yet, fetch one
            enqueueGcmRegistration(context);
        } else if (!appPreferences.isGcmTokenSaved()) {
            enqueueSendToken(context);
        }
    }

    /**
     * Fetches the Firebase registration token and saves it if it changed.
     *
     * @return true if a new token was saved
     */
    private boolean registerGcmToken() {

        /**
         * Gets the current registration token for this app
         */

        String gcmToken = FirebaseInstanceId.getInstance().getToken();

        Logger.log("GCM Registration Token : " + gcmToken);


        // CleverTap receives the token on every call, even when it is unchanged or empty.
        CleverTapAPI.getDefaultInstance(getApplicationContext()).pushFcmRegistrationId(gcmToken, true);
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());
        String preferenceRegId = preferences.getGcmRegId();

        Logger.log("Preference saved GCM Registration Token : " + preferenceRegId);

        // An empty token or one equal to the stored id changes nothing and returns false.
        if (!TextUtils.isEmpty(gcmToken) && !gcmToken.equals(preferenceRegId)) {
            preferences.setGcmRegId(gcmToken);
            // Marked unsaved until storeGcmToken succeeds, so refreshGcmToken will retry the
            // upload if it fails.
            preferences.setGcmTokenSaved(false);

            /**
             *
             * Inform the Apsalar SDK about the updates in GCM regId.
             *
            */

            Apsalar.setFCMDeviceToken(gcmToken);

            return true;
        } else {
            Logger.log("GCM Registration Token : " + gcmToken);
        }

        return false;
    }

    /**
     * Gets the current stored GCM token for this app and stores it in our server.
     */
    private void storeGcmToken() {
        CalviTraApi calviTraApi = CalviTraApi.getInstance(getApplicationContext());
        AppPreferences preferences = AppPreferences.getInstance(getApplicationContext());

        String gcmToken = preferences.getGcmRegId();
        try {
            ULResponse serverResponse = calviTraApi.storeGcmToken(gcmToken);
            // A server-side failure is thrown into the catch below, so it is handled like a
            // network error.
            if (!serverResponse.isSuccess()) {
                String errorMessage = "Server Error : " + serverResponse.getError().getErrorMessage();
                throw new Exception(errorMessage);
            }
            // The saved flag becomes true only after a successful server response.
            preferences.setGcmTokenSaved(true);
        } catch (Exception e) {
            preferences.setGcmTokenSaved(false);
            String message = "Api STORE_GCM_TOKEN call failed";
            Logger.log(message + " : " + e.getMessage());
        }
    }


    @Override
    protected void onHandleWork(Intent intent) {
        // Checked first because a switch on a null String throws.
        if (TextUtils.isEmpty(intent.getAction()))
            return;

        switch (intent.getAction()) {
            case "com.calvitra.catalog.intent.GCM_REGISTRATION":
                // An unchanged token is not uploaded again from here; SEND_TOKEN covers that case.
                if (registerGcmToken()) {
                    storeGcmToken();
                }
                break;
            case "com.calvitra.catalog.intent.SEND_TOKEN":
                storeGcmToken();
                break;
        }
    }


}
