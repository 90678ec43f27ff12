/*
 * Hosts one bundle screen. launch stores an Inspiration in the intent under the "inspiration"
 * extra. onCreate inflates the layout and, on a fresh start only, adds a BundleSetFragment built
 * from the intent extras to the fragment container.
 */
package com.calvitra.catalog;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.fragments.BundleSetFragment;

public class BundleActivity extends AppCompatActivity {

    private void showBundleFragment() {
        // Hands all of the activity's extras to the fragment factory, including the "inspiration"
        // entry that launch writes.
        BundleSetFragment quabetecFragment = BundleSetFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(ResourceIdsPrimary.fragment_container, quabetecFragment,
                        "com.calvitra.catalog.BundleFragment").commitAllowingStateLoss();
    }

    public static void launch(Context context, Inspiration bundle) {
        Intent intent = new Intent(context, BundleActivity.class);
        intent.putExtra("inspiration", bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_bundle);
        // On recreation the fragment manager restores the earlier fragment by itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            showBundleFragment();
        }
    }
}
