/*
 * Screen that inflates the store scanner layout, opens an in-app dialog when the scan button is
 * tapped, and hands every activity result to AppUtils after the base class has handled it.
 */
package com.calvitra.catalog.storescanner;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.analytics.AppUtils;

import com.calvitra.catalog.BaseActivity;

public class StoreScannerActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return LayoutRes.STORE_SCANNER;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Runs after super so BaseActivity sees the result first; AppUtils gets the same request
        // code, result code and intent unchanged.
        AppUtils.handleActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        findViewById(ResourceIdsPrimary.SCAN_BUTTON).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showInAppDialog(StoreScannerActivity.this);
            }
        });
    }
}
