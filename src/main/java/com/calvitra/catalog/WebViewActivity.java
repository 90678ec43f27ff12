package com.calvitra.catalog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import app.common.PopinConfig;
import detailpanel.DetailPanel;

/**
 * The web shell opened by LauncherActivity: shows launch_url (or the forwarded deep link) in a
 * WebView. Links containing an entry of blacklisted_url_list, and links that are not http(s)
 * (tel:, mailto:, app links), go to the app that handles them; the video call widget link opens
 * the video call screen. The page opens and closes its detail panel through the "DetailPanel"
 * JavaScript interface.
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;
    private ArrayList<String> blacklistedUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        webView = findViewById(R.id.web_view);
        blacklistedUrls = getIntent().getStringArrayListExtra("blacklisted_url_list");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new DetailPanel(this, webView), "DetailPanel");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().startsWith(PopinConfig.getWidgetUrl())) {
                    startActivity(new Intent(WebViewActivity.this, PopinCallActivity.class));
                    return true;
                }
                if (isInShell(request.getUrl())) {
                    return false;
                }
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    // no installed app handles this link; stay on the current page
                }
                return true;
            }
        });
        String launchUrl = getIntent().getStringExtra("launch_url");
        if (launchUrl == null && getIntent().getData() != null) {
            launchUrl = getIntent().getData().toString();
        }
        webView.loadUrl(launchUrl);
    }

    private boolean isInShell(Uri uri) {
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            return false;
        }
        if (blacklistedUrls != null) {
            for (String blacklisted : blacklistedUrls) {
                if (uri.toString().contains(blacklisted)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
