/*
 * Runs one puzzle round. It starts a chronometer, loads the image passed under "game_image" with
 * Glide while a progress bar shows, and hands the bitmap to GameLayout, which cuts and shuffles
 * it. GameLayout calls onGameCompleted once the board is solved, which stops the timer and shows
 * the result panel. A failed load ends the hosting activity.
 */
package com.calvitra.catalog.game;

import com.bumptech.glide.Glide;

import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.analytics.AnalyticsTracker;
import app.analytics.AppUtils;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import com.calvitra.catalog.data.taxon.Image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.util.FontLoader;

public class GameFragment extends Fragment implements GameLayout.OnGameCompletionListener {
    private GameLayout gameLayout;
    private Chronometer timer;
    private ViewGroup completionPanel;
    private TextView resultText;
    private ProgressBar progressBar;
    /**
     * Held in a field so the Glide target stays referenced while the fragment lives.
     */
    private SimpleTarget imageTarget;

    private void setLoadingVisible(boolean flag){
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onGameCompleted(int numberOfSteps){
        // numberOfSteps is the layout's count of every swap since the board was built.
        timer.stop();
        completionPanel.setVisibility(View.VISIBLE);
        resultText.setText("You finished in " + numberOfSteps + " steps.");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        AnalyticsTracker.trackScreenView("TILE GAME");
        View rootView = (View) inflater.inflate(LayoutRes.fragment_game, container, false);
        gameLayout = (GameLayout)rootView.findViewById(ResourceIdsPrimary.game_layout);
        timer = (Chronometer)rootView.findViewById(ResourceIdsPrimary.timer);
        completionPanel = (ViewGroup)rootView.findViewById(ResourceIdsPrimary.completion_panel);
        resultText = (TextView)rootView.findViewById(ResourceIdsPrimary.result_text);
        progressBar = (ProgressBar)rootView.findViewById(ResourceIdsPrimary.progress_bar);

        // The base is set to now, so the chronometer shows the time elapsed since the view was
        // created.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();

        // The font is picked by index from AppUtils and applied only to the timer.
        String font = AppUtils.getFontFileName(9);
        Typeface typeface = FontLoader.getTypeface(getActivity().getApplicationContext(), font.toString());
        timer.setTypeface(typeface);

        gameLayout.setOnGameCompletionListener(this);

        // This needs arguments holding a parcelable Image under "game_image". The activity passes
        // its intent extras; without them, getArguments() or data is null and this method throws.
        Image data = getArguments().getParcelable("game_image");
        setLoadingVisible(true);
        imageTarget = new SimpleTarget() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                // Callbacks can arrive after the fragment has left its activity; getActivity() is
                // then null and the result is dropped.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(), StringRes.image_load_error, Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation animation) {
                onBitmapReady((Bitmap) resource, animation);
            }

            public void onBitmapReady(Bitmap loadedImage, GlideAnimation animation) {
                if(getActivity()==null) return;
                setLoadingVisible(false);
                // A null bitmap leaves the spinner hidden and the board empty.
                if(loadedImage==null) return;
                gameLayout.setGameBitmap(loadedImage);
            }
        };
        // SOURCE caches the downloaded original on disk rather than the transformed result.
        Glide.with(getContext()).load(FontLoader.resolveUrl(getContext().getApplicationContext(), data.getUrl())).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageTarget);

        // Returning true consumes every touch that reaches the root and that no tile handles, so
        // it does not fall through to views beneath the fragment.
        rootView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event){
                return true;
            }
        });

        return rootView;
    }
}
