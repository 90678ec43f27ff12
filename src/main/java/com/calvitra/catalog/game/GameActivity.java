/*
 * Full-screen host for the tile puzzle: it colors part of the title, wires the replay and close
 * buttons, and puts one GameFragment, given the launching intent's extras, into the game
 * container. Replay swaps in a new fragment under the same tag, so the board, timer and image load
 * all start over.
 */
package com.calvitra.catalog.game;

import app.res.ColorRes;
import app.res.LayoutRes;
import app.res.ResourceIdsPrimary;
import app.res.StringRes;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class GameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(1);
        // The window flags go on before super.onCreate and setContentView, while the window's
        // content is not yet set up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_game);

        SpannableString ss = new SpannableString(getString(StringRes.game_title));
        ForegroundColorSpan fcs = new ForegroundColorSpan(getResources().getColor(ColorRes.title_highlight));
        // Characters from index 6 to the end get the highlight color, so a title shorter than six
        // characters makes setSpan throw.
        ss.setSpan(fcs, 6, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) findViewById(ResourceIdsPrimary.title)).setText(ss);

        final GameFragment fragment = new GameFragment();
        fragment.setArguments(getIntent().getExtras());
        // Replay puts a fresh fragment with the same arguments in place of the current one.
        findViewById(ResourceIdsPrimary.replay_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                GameFragment replay = new GameFragment();
                replay.setArguments(getIntent().getExtras());
                getSupportFragmentManager().beginTransaction().replace(ResourceIdsPrimary.game_container, replay, "com.ushtestudios.invit.GAME").commitAllowingStateLoss();
            }
        });
        findViewById(ResourceIdsPrimary.close_button).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                finish();
            }
        });

        // The fragment is added only on a first launch. After the activity is recreated, the
        // fragment manager restores the fragment it already holds, and adding here would stack a
        // second one.
        if (savedInstanceState == null) getSupportFragmentManager().beginTransaction().add(ResourceIdsPrimary.game_container, fragment, "com.ushtestudios.invit.GAME").commitAllowingStateLoss();
    }
}
