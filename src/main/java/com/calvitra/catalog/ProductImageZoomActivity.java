/*
 * Full-screen viewer for a product's images. start packs the title, the zoom data list, the image
 * type and the page type into the intent, and onCreate gives the first zoom-data entry to a single
 * ImageZoomFragment under its tag. Orientation controls the window: landscape hides the toolbar
 * and sets the fullscreen flag, and portrait restores both, on each resume and each configuration
 * change. The fragment asks for landscape through onLandscapeRequested and for portrait plus a new
 * position through onPositionChanged. Back in landscape returns to portrait instead of leaving,
 * and onDestroy restores the orientation read at creation.
 */
package com.calvitra.catalog;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.WindowManager;

import com.calvitra.catalog.data.ProductImageZoomData;
import com.calvitra.catalog.data.taxon.Image;

import app.analytics.AppUtils;
import app.fragments.ImageZoomFragment;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.ImageListener;

public class ProductImageZoomActivity extends BaseActivity
        implements ImageListener {

    private int originalOrientation;

    /**
     * When the configuration is neither landscape nor portrait, neither branch runs and the window
     * keeps its current state.
     */
    private void updateFullscreenMode() {
        if (AppUtils.isLandscape(getResources().getConfiguration())) {
            setToolbarVisible(false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else if (AppUtils.isPortrait(getResources().getConfiguration())) {
            setToolbarVisible(true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void start(Context context, String title, List<ProductImageZoomData> data,
                             String type, String screenName) {
        Intent intent = new Intent(context, ProductImageZoomActivity.class);
        intent.putExtra("title", title);
        // The cast requires the caller's list to be an ArrayList of parcelable items.
        intent.putParcelableArrayListExtra("data", (ArrayList<? extends Parcelable>) data);
        intent.putExtra("image_type", type);
        intent.putExtra("page_type", screenName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutRes.activity_products_zoom_image;
    }

    @Override
    public void onLandscapeRequested() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Expects the fragment added in onCreate to be attached under ImageZoomFragment.TAG.
     */
    public void showImageAt(int position) {
        ImageZoomFragment zoomFragment =
                (ImageZoomFragment) getSupportFragmentManager().findFragmentByTag(ImageZoomFragment.TAG);
        zoomFragment.scheduleImageSelection(position);
    }

    @Override
    public void onPositionChanged(int newPosition) {
        // Forces portrait first, then schedules the fragment to select the new position.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showImageAt(newPosition);
    }

    @Override
    public void onImageLoaded(Image image) {
        if ("Video".equals(image.getTag())) {
            AppUtils.playYoutubeVideo(this, AppUtils.getYoutubeVideoId(image.getUrl()));
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back only rotates to portrait; a second back, now in portrait, leaves the
        // screen.
        if (AppUtils.isLandscape(getResources().getConfiguration()))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullscreenMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved so onDestroy can undo the orientation requests made while viewing.
        originalOrientation = getRequestedOrientation();
        String actionBarTitle = getIntent().getStringExtra("title");
        List<ProductImageZoomData> data =
                getIntent().getParcelableArrayListExtra("data");
        showTitle(actionBarTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the first entry of the list is shown.
        ImageZoomFragment fragment = ImageZoomFragment.newInstance(data.get(0), true, getIntent()
                        .getStringExtra("image_type"),
                getIntent().getStringExtra("page_type"));
        getSupportFragmentManager()
                .beginTransaction()
                .replace(ResourceIdsPrimary.fragment_placeholder, fragment, ImageZoomFragment.TAG)
                .commit();
        // onCreate only hides the toolbar here. The fullscreen window flag is added in onResume
        // through updateFullscreenMode.
        if (AppUtils.isLandscape(getResources().getConfiguration())) {
            setToolbarVisible(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        setRequestedOrientation(originalOrientation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFullscreenMode();
    }
}
