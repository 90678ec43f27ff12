/*
 * A splash screen that shows a banner and then starts WebViewActivity with a launch URL. A data
 * URI on the incoming intent is forwarded directly. Otherwise the activity fetches Firebase Remote
 * Config, stores the launch URL and banner URL from its "android_config" JSON in the
 * "FirebaseData" preferences, and after 1.5 seconds passes the launch URL and a URL blacklist on.
 * A failed fetch, bad JSON or no network falls back to the stored launch URL with an empty
 * blacklist. The banner shown comes from the stored preferences, so a newly fetched banner appears
 * only on a later launch.
 */
package com.calvitra.catalog;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;

import app.res.AnimationRes;
import app.res.DrawableIds;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import com.bumptech.glide.request.RequestListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.request.target.Target;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.calvitra.catalog.views.SplashBannerImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LauncherActivity extends Activity {

    /**
     * Main-thread handler for the delayed start after a successful fetch; onDestroy clears it so
     * that a pending start cannot fire later.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashBannerImageView bannerView;

    private void applyExitTransition() {
        // Plays only an exit animation for the launcher. It must follow startActivity or finish to
        // take effect.
        overridePendingTransition(0, AnimationRes.launcher_exit);
    }

    private void fetchRemoteConfig() {
        FirebaseRemoteConfig.getInstance()
                .fetchAndActivate()
                .addOnCompleteListener(this, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            String androidConfig = FirebaseRemoteConfig.getInstance()
                                                            .getString("android_config");
                            try {
                                // "launch_url" and "blacklisted_url_list" are required, and a
                                // missing key throws a JSONException that leads to the fallback.
                                // The banner key is optional and gives null when absent.
                                JSONObject configObject = new JSONObject(androidConfig);
                                final String launchUrl = configObject.getString("launch_url");
                                String bannerUrl = configObject.optString("start_up_banner_v2", null);
                                if (bannerUrl != null) {
                                    bannerUrl = bannerUrl.trim();
                                }
                                final JSONArray urlList =
                                        configObject.getJSONArray("blacklisted_url_list");
                                final ArrayList<String> blackListUrlList = new ArrayList<>();
                                for (int i = 0; i < urlList.length(); i++) {
                                    blackListUrlList.add(urlList.getString(i));
                                }
                                SharedPreferences preferences =
                                        getSharedPreferences("FirebaseData", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("launch_url", launchUrl);
                                // A blank or missing banner removes the stored key, so
                                // loadSplashBanner shows the default drawable next time.
                                if (bannerUrl != null && !bannerUrl.isEmpty()) {
                                    editor.putString("start_up_banner_v2", bannerUrl);
                                } else {
                                    editor.remove("start_up_banner_v2");
                                }
                                // apply writes asynchronously; the launch URL also travels in the
                                // intent, so the next screen does not depend on the write.
                                editor.apply();
                                Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
                                intent.putExtra("launch_url", launchUrl);
                                intent.putStringArrayListExtra("blacklisted_url_list",
                                        blackListUrlList);
                                // Keeps the splash visible for 1.5 seconds; the isFinishing check
                                // skips the start if the activity is already closing.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        startActivity(intent);
                                        applyExitTransition();
                                        finish();
                                    }
                                }, 1500);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Without valid config, it falls back to the launch URL stored by
                                // an earlier successful fetch.
                                openWebViewFallback();
                                finish();
                            }
                        } else {
                            openWebViewFallback();
                            finish();
                        }
                    }
                });
    }

    private void openWebViewFallback() {
        openWebView();
    }

    private void configureRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // A minimum fetch interval of zero lets each fetch reach the server instead of being
        // served from the cache.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * Returns false when there is no connectivity service or no active network; a connection still
     * being set up counts as available.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager manager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;

        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Uses the last stored launch URL, or a built-in default on a first run without config, and
     * passes an empty blacklist.
     */
    private void openWebView() {
        SharedPreferences preferences =
                getSharedPreferences("FirebaseData", Context.MODE_PRIVATE);
        String launchUrl = preferences.getString("launch_url", "https://www.home-store.example/");
        Intent intent = new Intent(LauncherActivity.this, WebViewActivity.class);
        intent.putExtra("launch_url", launchUrl);
        intent.putStringArrayListExtra("blacklisted_url_list", new ArrayList<String>());
        startActivity(intent);
        applyExitTransition();
        finish();
    }

    /**
     * Shows the stored banner URL through Glide with the default banner as placeholder, or only
     * the default when no URL is stored.
     */
    private void loadSplashBanner() {
        if (bannerView == null) {
            return;
        }
        SharedPreferences preferences = getSharedPreferences("FirebaseData", Context.MODE_PRIVATE);
        String bannerUrl = preferences.getString("start_up_banner_v2", null);
        if (bannerUrl == null || bannerUrl.trim().isEmpty()) {
            bannerView.setImageResource(DrawableIds.splash_default_banner);
            return;
        }

        Glide.with(this)
                .load(bannerUrl.trim())
                .listener(new RequestListener() {
                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target,
                            boolean isFirstResource, boolean isFromMemoryCache) {
                        // Glide calls the untyped overrides, which cast and forward to the typed
                        // helpers below.
                        return onResourceReady((GlideDrawable) resource, (String) model, target,
                                isFirstResource, isFromMemoryCache);
                    }

                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        return onLoadFailed(e, (String) model, target, isFirstResource);
                    }

                    public boolean onLoadFailed(Exception e, String model, Target target,
                            boolean isFirstResource) {
                        // Returning false in both helpers leaves it to Glide to set the loaded
                        // image or handle the failure on the view.
                        return false;
                    }

                    public boolean onResourceReady(GlideDrawable resource, String model,
                            Target target, boolean isFirstResource,
                            boolean isFromMemoryCache) {
                        // Switches the banner view to height-fitting only once a remote image has
                        // actually loaded.
                        bannerView.setFitHeight(true);
                        return false;
                    }
                })
                .placeholder(DrawableIds.splash_default_banner)
                .into(bannerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the splash is created in portrait from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Lets the layout draw behind the transparent status bar and into display cutouts, so the
        // banner fills the screen.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        setContentView(LayoutRes.activity_launcher);
        bannerView = findViewById(ResourceIdsPrimary.splash_banner);
        loadSplashBanner();

        // A deep link skips remote config. A new, cleared task makes WebViewActivity its root, and
        // finishAffinity closes the launcher together with the other activities of its task.
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null) {
            Intent intent = new Intent(this, WebViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setData(data);
            intent.putExtra("launch_url", data.toString());
            startActivity(intent);
            applyExitTransition();
            finishAffinity();
            return;
        }

        // When offline, waits 2 seconds and checks once more. If still offline, it opens the
        // stored launch URL without fetching config.
        if (!isNetworkAvailable()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    if (isNetworkAvailable()) {
                        configureRemoteConfig();
                        fetchRemoteConfig();
                    } else {
                        openWebView();
                        finish();
                    }
                }
            }, 2000);
        } else {
            configureRemoteConfig();
            fetchRemoteConfig();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending delayed start so that WebViewActivity is not launched after the
        // launcher is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
