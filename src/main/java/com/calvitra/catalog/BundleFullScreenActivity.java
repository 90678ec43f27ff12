/*
 * Shows an InspirationFragment2 full screen, built from the launching intent's extras and placed
 * in the full-screen container.
 */
package com.calvitra.catalog;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.fragments.InspirationFragment2;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

public class BundleFullScreenActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bundle_full_screen);
        // After recreation the fragment manager has already restored the fragment, so the replace
        // transaction runs only on the first creation.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        InspirationFragment2 inspirationFragment =
                InspirationFragment2.newInstance(getIntent().getExtras());
        fragmentManager.beginTransaction()
                .replace(ResourceIdsPrimary.full_screen_container, inspirationFragment)
                .commitAllowingStateLoss();
    }
}
