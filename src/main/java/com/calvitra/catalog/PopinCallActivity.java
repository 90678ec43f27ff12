/*
 * Runs a web-based video call in a WebView: onCreate styles the status bar, configures the WebView
 * and its clients, requests camera and microphone permissions up front when missing, wipes cache
 * and cookies, then loads PopinConfig.getWidgetUrl(). Media requests from the page are answered
 * only for the widget's scheme and host; when Android permissions are missing, the request is
 * parked in pendingPermissionRequest until the shared launcher reports back. The close button, and
 * back with no WebView history, go through closePopin, which stops media by script, blanks the
 * page and finishes after fixed delays, while onDestroy tears the WebView down.
 */
package com.calvitra.catalog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import java.util.Arrays;

import app.common.PopinConfig;

/**
 * Activity hosting the Popin video call WebView, including camera and microphone permission handling.
 */
public class PopinCallActivity extends AppCompatActivity {

    /**
     * Log tag; console output uses it with a suffix.
     */
    private static final String T = "PopinCallActivity";

    private WebView webView;
    private ImageButton closeButton;
    private ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * A page request waiting on the system permission dialog. Only one is kept: a second request
     * arriving before the result replaces the first, and the launcher callback answers whichever
     * is held.
     */
    private PermissionRequest pendingPermissionRequest;
    /**
     * Filled from the platform dimension first, then replaced by any non-zero top status-bar
     * inset.
     */
    private int statusBarHeight = 0;
    /**
     * Set once by closePopin and never reset, so later close clicks or back presses do nothing
     * while the delayed steps run.
     */
    private boolean isClosing = false;

    // Required permissions
    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.MODIFY_AUDIO_SETTINGS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_popin_call);

        // Set status bar to white
        getWindow().setStatusBarColor(android.graphics.Color.WHITE);
        WindowInsetsControllerCompat windowInsetsController =
            new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        windowInsetsController.setAppearanceLightStatusBars(true);

        // With decor fitting system windows, the content sits below the status bar instead of
        // under it.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);

        // Leave fullscreen mode so the status bar is drawn normally
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        webView = (WebView) findViewById(R.id.popin_webview);
        closeButton = (ImageButton) findViewById(R.id.close_button);

        // Get the real status bar height from system resources
        int statusBarResId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // A zero identifier means the platform has no such dimension, leaving the field at 0.
        if (statusBarResId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(statusBarResId);
            Log.d(T, "Status bar height from resources: " + statusBarHeight + "px");
        }

        // Track the status bar height reported by window insets
        ViewCompat.setOnApplyWindowInsetsListener(webView, (v, insets) -> {
            int topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // A zero top inset, as when the status bar is hidden, keeps the earlier value.
            if (topInset > 0) {
                statusBarHeight = topInset;
            }
            Log.d(T, "Status bar height from insets: " + statusBarHeight + "px");
            return insets;
        });

        // Register permission launcher
        permissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    // An empty result map means another request was still in flight; its result
                    // settles any pending WebView request.
                    if (result.isEmpty()) {
                        return;
                    }
                    // One denied permission makes the whole set fail; for example, camera granted
                    // but audio recording denied ends with the page request denied and a toast.
                    boolean allGranted = true;
                    for (Boolean granted : result.values()) {
                        if (!granted) {
                            allGranted = false;
                            break;
                        }
                    }

                    // A grant with nothing pending follows the up-front request from onCreate;
                    // there is nothing to answer then.
                    if (allGranted && pendingPermissionRequest != null) {
                        Log.d(T, "Permissions granted, granting WebView access");
                        pendingPermissionRequest.grant(pendingPermissionRequest.getResources());
                        pendingPermissionRequest = null;
                    } else if (!allGranted) {
                        Log.w(T, "Permissions denied, denying WebView access");
                        if (pendingPermissionRequest != null) {
                            pendingPermissionRequest.deny();
                            pendingPermissionRequest = null;
                        }
                        // The toast shows on every denial, even when no page request was waiting.
                        Toast.makeText(this, "Camera and microphone permissions required", Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Configured before the load below so the clients and settings apply to the first page.
        configureWebView();

        // Check if we already have permissions proactively
        if (!hasCameraAndMicPermissions()) {
            Log.d(T, "Requesting permissions proactively on activity start");
            // Asking here means a later page request usually finds the permissions already held
            // and is granted without a second prompt.
            permissionLauncher.launch(REQUIRED_PERMISSIONS);
        }

        // Clear WebView cache and cookies to prevent state persistence issues
        webView.clearHistory();
        webView.clearCache(true);
        webView.clearFormData();

        // Clear all cookies to ensure fresh session
        CookieManager cookieManager = CookieManager.getInstance();
        // A null callback means the removal result is not awaited; flush then writes the cookie
        // store to persistent storage.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();

        // Load Popin widget URL
        webView.loadUrl(PopinConfig.getWidgetUrl());
        Log.d(T, "Loading Popin widget URL: " + PopinConfig.getWidgetUrl());

        webView.setVisibility(View.VISIBLE);

        closeButton.setOnClickListener(v -> closePopin());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back walks the WebView history first and closes the call only when there is
                // nothing to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closePopin();
                }
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        WebSettings webSettings = webView.getSettings();

        // Enable JavaScript (required for Popin widget)
        webSettings.setJavaScriptEnabled(true);

        // Enable DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Security settings - disable file access to limit attack surface
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // Allow geolocation
        webSettings.setGeolocationEnabled(true);

        // Cache settings
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Allow multiple windows (for popups)
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Allow media to autoplay without user gesture
        webSettings.setMediaPlaybackRequiresUserGesture(false);

        // Block mixed content (HTTP inside HTTPS)
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        // Disable zoom
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);

        // Force the WebView to render at 100% zoom
        webView.setInitialScale(100);
        // With a wide viewport and overview mode, the page is laid out at the width its viewport
        // meta tag asks for and fitted to the screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        // Enable hardware acceleration for better performance
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Enable WebView debugging for debuggable builds (can view inspector in Chrome DevTools)
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Enable cookies, including third-party cookies
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        // Consume multi-touch events
        webView.setOnTouchListener((v, event) -> event.getPointerCount() > 1);

        webView.setOnClickListener(v -> {
            // Clicks are ignored
        });

        // Set WebViewClient to handle page loading
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d(T, "Page started loading: " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(T, "Page loaded: " + url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Every resource error is logged, including those for images or scripts inside the
                // page.
                Log.e(T, "WebView error: " + error.getDescription() + " Code: " + error.getErrorCode());

                // Only show error for main frame
                if (request.isForMainFrame()) {
                    runOnUiThread(() -> Toast.makeText(PopinCallActivity.this,
                        "Failed to load video call. Please check your connection.",
                        Toast.LENGTH_SHORT).show());
                }
            }

        });

        // Set WebChromeClient to handle permissions and console messages
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(T + " Console",
                    "[" + consoleMessage.messageLevel() + "] " +
                    consoleMessage.message() + " -- From line " +
                    consoleMessage.lineNumber() + " of " +
                    consoleMessage.sourceId());
                // Returning true marks the message as handled, so the default console logging is
                // skipped.
                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Suppress JS alert popups - just log it
                Log.d(T, "JS Alert suppressed: " + message);
                result.confirm(); // Auto-confirm without showing popup
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(T, "JS Confirm suppressed: " + message);
                // Confirming answers true to the page's confirm() call, so a page that asks before
                // acting always proceeds.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(T, "JS Prompt suppressed: " + message);
                // The page's prompt() receives its own default value as the answer.
                result.confirm(defaultValue);
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                Log.d(T, "JS BeforeUnload suppressed: " + message);
                // Confirming lets navigation leave the page, including the blank-page load used
                // while closing.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                Log.d(T, "WebView permission request from: " + request.getOrigin());
                Log.d(T, "Requested resources: " + Arrays.toString(request.getResources()));

                // Requests from any other origin are denied before the Android permissions are
                // considered, even if those are held.
                if (!isWidgetOrigin(request.getOrigin())) {
                    Log.w(T, "Denying WebView permission request from: " + request.getOrigin());
                    request.deny();
                    return;
                }

                // Check if we already have the permissions
                if (hasCameraAndMicPermissions()) {
                    // Grant immediately - no prompts!
                    runOnUiThread(() -> {
                        Log.d(T, "Android permissions already granted, granting to WebView");
                        // Grants every resource the page asked for, not only camera and
                        // microphone.
                        request.grant(request.getResources());
                    });
                } else {
                    // Need to request Android permissions first
                    Log.d(T, "Requesting Android permissions from user");
                    pendingPermissionRequest = request;

                    // Request Android permissions
                    permissionLauncher.launch(REQUIRED_PERMISSIONS);
                }
            }

            @Override
            public void onPermissionRequestCanceled(PermissionRequest request) {
                super.onPermissionRequestCanceled(request);
                Log.w(T, "Permission request canceled");
                // Drops the parked request so a later permission result does not answer a request
                // the page has withdrawn.
                pendingPermissionRequest = null;
            }
        });
    }

    // Permissions and responses handling methods

    private boolean isWidgetOrigin(Uri origin) {
        // A null origin cannot match, so the request is denied.
        if (origin == null) {
            return false;
        }
        // Only scheme and host are compared, case-insensitively; port and path are ignored, so an
        // origin on the widget host with another port still matches.
        Uri widget = Uri.parse(PopinConfig.getWidgetUrl());
        return widget.getScheme() != null && widget.getScheme().equalsIgnoreCase(origin.getScheme())
                && widget.getHost() != null && widget.getHost().equalsIgnoreCase(origin.getHost());
    }

    private boolean hasCameraAndMicPermissions() {
        // Returns false at the first permission not granted; all three, including
        // MODIFY_AUDIO_SETTINGS, must be held.
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void closePopin() {
        // Prevent multiple calls to closePopin
        if (isClosing) {
            return;
        }
        isClosing = true;

        Log.d(T, "Closing activity - terminating WebRTC connections first");

        // The close runs in timed steps on the main looper: stop loading, run the cleanup script,
        // pause, load a blank page after 200 ms and finish after 1000 ms. The script calls a
        // window.Popin close function if present, then stops the tracks of streams listed in
        // window.localStreams, window.remoteStreams and each peer connection in
        // window.peerConnections before closing them; each step has its own try, so one failure
        // does not skip the rest. The newline after each JavaScript line comment ends that comment
        // inside the single concatenated string.
        if (webView != null) {
            // Step 1: Stop any ongoing page loads
            webView.stopLoading();

            // Step 2: Terminate all WebRTC connections via JavaScript before closing
            String cleanupScript =
                "(function() {" +
                "  try {" +
                "    // Try to close Popin widget if available\n" +
                "    if (typeof window.Popin === 'function') {" +
                "      try { window.Popin('close'); } catch(e) {}" +
                "    }" +
                "    " +
                "    // Stop all active media tracks from all streams\n" +
                "    try {" +
                "      var allStreams = [];" +
                "      if (window.localStreams && Array.isArray(window.localStreams)) {" +
                "        allStreams = allStreams.concat(window.localStreams);" +
                "      }" +
                "      if (window.remoteStreams && Array.isArray(window.remoteStreams)) {" +
                "        allStreams = allStreams.concat(window.remoteStreams);" +
                "      }" +
                "      allStreams.forEach(function(stream) {" +
                "        if (stream && stream.getTracks) {" +
                "          stream.getTracks().forEach(function(track) {" +
                "            try { track.stop(); } catch(e) {}" +
                "          });" +
                "        }" +
                "      });" +
                "    } catch(e) {}" +
                "    " +
                "    // Close all RTCPeerConnections\n" +
                "    try {" +
                "      if (window.peerConnections && Array.isArray(window.peerConnections)) {" +
                "        window.peerConnections.forEach(function(pc) {" +
                "          try {" +
                "            if (pc.getLocalStreams) {" +
                "              pc.getLocalStreams().forEach(function(stream) {" +
                "                if (stream && stream.getTracks) {" +
                "                  stream.getTracks().forEach(function(track) {" +
                "                    try { track.stop(); } catch(e) {}" +
                "                  });" +
                "                }" +
                "              });" +
                "            }" +
                "            if (pc.getRemoteStreams) {" +
                "              pc.getRemoteStreams().forEach(function(stream) {" +
                "                if (stream && stream.getTracks) {" +
                "                  stream.getTracks().forEach(function(track) {" +
                "                    try { track.stop(); } catch(e) {}" +
                "                  });" +
                "                }" +
                "              });" +
                "            }" +
                "            if (pc.close) pc.close();" +
                "          } catch(e) {}" +
                "        });" +
                "      }" +
                "    } catch(e) {}" +
                "    " +
                "    console.log('[UL] WebRTC cleanup script executed');" +
                "  } catch(e) {" +
                "    console.error('[UL] Error in WebRTC cleanup:', e);" +
                "  }" +
                "})();";

            // Execute cleanup script
            webView.evaluateJavascript(cleanupScript, PopinCallActivity::onCleanupScriptExecuted);

            // Step 3: Pause WebView to stop all activities
            webView.onPause();

            // Step 4: Slight delay, then load blank page to terminate any remaining connections
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Runs only if the activity is not already finishing and the WebView has not been
                // destroyed; loadBlankPage checks both.
                loadBlankPage();
            }, 200); // Give scripts time to execute
        }

        // Step 5: Close activity after the cleanup delay
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Scheduled even when the WebView is null, so the activity still closes.
            finishActivity();
        }, 1000); // Delay to let cleanup complete (scripts + blank page)
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(T, "onResume() called");
        if (webView != null) {
            // Resumes the WebView together with the activity; closePopin also pauses it directly.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d(T, "onPause() called");
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down before super.onDestroy and clears the parked request so it is not
        // answered later.
        Log.d(T, "onDestroy() called");
        if (webView != null) {
            destroyWebView();
        }
        pendingPermissionRequest = null;
        super.onDestroy();
    }

    /**
     * Properly destroy WebView to prevent memory leaks and stop all activities
     */
    private void destroyWebView() {
        if (webView == null) {
            return;
        }

        Log.d(T, "Cleaning up WebView resources");

        // Detaching from the parent comes before destroy. Any exception in these steps is logged,
        // and the finally block still nulls the field, so every later check treats the WebView as
        // gone.
        try {
            // Stop loading
            webView.stopLoading();

            // Pause WebView
            webView.onPause();

            // Remove from parent
            if (webView.getParent() != null) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }

            // Clear history
            webView.clearHistory();

            // Clear cache
            webView.clearCache(true);
            webView.clearFormData();

            // Remove all views
            webView.removeAllViews();

            // Destroy drawing cache
            webView.destroyDrawingCache();

            // Destroy WebView
            webView.destroy();

            Log.d(T, "WebView cleaned up successfully");
        } catch (Exception e) {
            Log.e(T, "Error cleaning up WebView", e);
        } finally {
            webView = null;
        }
    }

    /**
     * The script's return value is not used.
     */
    private static void onCleanupScriptExecuted(String result) {
        Log.d(T, "WebRTC cleanup script executed");
    }

    private void loadBlankPage() {
        // The null check covers the 200 ms task running after onDestroy has destroyed the WebView.
        if (webView != null && !isFinishing()) {
            try {
                // Load blank page to terminate any remaining connections/sessions
                webView.loadUrl("about:blank");
            } catch (Exception e) {
                Log.e(T, "Error loading blank page", e);
            }
        }
    }

    private void finishActivity() {
        // Skips finish when the activity is already finishing, for example when it was finished
        // during the delay.
        if (!isFinishing()) {
            try {
                Log.d(T, "Finishing activity");
                finish();
            } catch (Exception e) {
                Log.e(T, "Error finishing activity", e);
            }
        }
    }
}
