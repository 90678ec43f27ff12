/*
 * Hosts either a web view fragment or a policies fragment under a toolbar, chosen by the
 * "fragment_type" extra that the static starters write. The web view fragment reports titles
 * through onTextSubmitted, which shows them uppercased in the toolbar. Back presses, including the
 * toolbar's up button, first step back through the web view's history before leaving the activity.
 */
package com.calvitra.catalog;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.callbacks.TextListener;
import app.fragments.PolicyFragment;
import app.fragments.WebViewFragment;

public class CommonActivity extends AppCompatActivity implements TextListener {

    private TextView titleView;
    private Toolbar toolbar;
    private WebViewFragment webViewFragment;

    /**
     * Starts the web view with back navigation inside the web view disabled.
     */
    public static void startWebView(Context context, String url) {
        startWebViewBackEnabled(context, url, false);
    }

    public static void startWebViewBackEnabled(Context context, String url,
            boolean isBackEnabled) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragment_type", "webview");
        intent.putExtra("url", url);
        intent.putExtra("enable_webview_back", isBackEnabled);
        context.startActivity(intent);
    }

    private void setToolbarTitle(String title) {
        // Uppercases with the default locale; a null title would throw.
        titleView.setText(title.toUpperCase());
    }

    private void showPoliciesFragment() {
        final PolicyFragment policyFragment = new PolicyFragment();
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIdsPrimary.fragment_container, policyFragment, "com.calvitra.catalog.POLICIES").commitAllowingStateLoss();
    }

    private void showWebViewFragment(String url, boolean isBackEnabled) {
        // For URLs containing the chat path, the action bar is hidden so the page gets the full
        // screen.
        if (url.contains("/intercom-chat-app")) {
            getSupportActionBar().hide();
        }
        webViewFragment = WebViewFragment.newInstance(url, 1, isBackEnabled);
        // Registers this activity so that title updates from the fragment reach the toolbar. The
        // tag below is how onBackPressed finds the fragment again.
        webViewFragment.setTitleListener(this);
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIdsPrimary.fragment_container, webViewFragment, "com.calvitra.catalog.ULWebViewFragment").commitAllowingStateLoss();
    }

    public static void startPolicies(Context context) {
        Intent i = new Intent(context, CommonActivity.class);
        i.putExtra("fragment_type", "policies");
        context.startActivity(i);
    }

    @Override public void onTextSubmitted(String text) {
        setToolbarTitle(text);
    }

    @Override public void onBackPressed() {
        // Looks the fragment up by tag rather than using webViewFragment, because that field is
        // set only on a fresh start and is null after recreation.
        WebViewFragment viewFragment =
                (WebViewFragment) getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.ULWebViewFragment");
        if ((viewFragment == null) || !viewFragment.canGoBack()) {
            super.onBackPressed();
        } else {
            viewFragment.goBack();
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_common);
        toolbar = (Toolbar) findViewById(ResourceIdsPrimary.toolbar);
        titleView = (TextView) findViewById(ResourceIdsPrimary.toolbar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Fragments are added only on the first creation; the fragment manager restores them
        // afterwards. Extras are expected, as both static starters supply them, and an unknown
        // fragment type adds no fragment.
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            if ("webview".equals(extras.getString("fragment_type"))) {
                showWebViewFragment(extras.getString("url"),
                        extras.getBoolean("enable_webview_back"));
            }
            if ("policies".equals(extras.getString("fragment_type"))) {
                setToolbarTitle(getString(StringRes.policies_title));
                showPoliciesFragment();
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Routing up through onBackPressed makes the toolbar arrow step back through web
                // history as well.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
