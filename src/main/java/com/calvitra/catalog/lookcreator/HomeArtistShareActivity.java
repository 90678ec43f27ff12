/*
 * Hosts one QuabetecFragment, built from the launching intent's extras, in the layout's fragment
 * container. The action bar hides its title and shows an up arrow that acts as back.
 */
package com.calvitra.catalog.lookcreator;

import app.quabetec.QuabetecFragment;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import com.calvitra.catalog.BaseActivity;

import android.os.Bundle;
import android.view.MenuItem;

public class HomeArtistShareActivity extends BaseActivity {
  @Override protected int getLayoutResId() {
    return LayoutRes.activityHomeArtistShare;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayShowTitleEnabled(false);
    actionBar.setDisplayHomeAsUpEnabled(true);
    // On recreation the fragment manager restores the fragment already added, so adding it again
    // would stack a duplicate.
    if (savedInstanceState == null) {
      showPublishFragment();
    }
  }

  private void showPublishFragment() {
    QuabetecFragment fragment = QuabetecFragment.newInstance(getIntent().getExtras());
    // commitAllowingStateLoss does not throw if state was already saved, but then the transaction
    // can be lost on restore.
    getSupportFragmentManager().beginTransaction().add(ResourceIdsPrimary.fragmentContainer, fragment, "HomeArtistPublishFragment").commitAllowingStateLoss();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow enabled in onCreate behaves exactly like the back button.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
