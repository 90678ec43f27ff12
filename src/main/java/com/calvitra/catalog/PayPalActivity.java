/*
 * Bridges an external payment page and the app. Launched with a load_url extra, it opens that URL
 * in a browser custom tab for a result and closes when the tab returns; launched through the fixed
 * fallback deep link, it closes at once.
 */
package com.calvitra.catalog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;

public class PayPalActivity extends AppCompatActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the custom tab
        if (requestCode == 1000) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // If a load_url is passed, open it in a custom tab
            String loadUrl = getIntent().getStringExtra("load_url");
            if (!TextUtils.isEmpty(loadUrl)) {
                CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                customTabsIntent.intent.setData(Uri.parse(loadUrl));
                // Request code 1000 is what onActivityResult checks before finishing. When neither
                // branch applies, the activity stays open with no content.
                startActivityForResult(customTabsIntent.intent, 1000);
            } else if (getIntent().getData() != null && "exampleapp://paypal/fallback".equals(getIntent().getData().toString())) {
                // Controlled flow, complete the Paypal redirecting by finishing itself
                finish();
            }
        }
    }
}
