/*
 * Starts GameActivity with a "game_image" extra that points at the server's game.png and waits
 * until the board holds 16 children. The first test swaps LevelLayouts.layouts for a single
 * near-solved level so it can play two moves, replay and close; a finally block restores the
 * static array. The second test checks that four tiles plus their margins fit within the board's
 * width. It then checks that recreating the activity leaves exactly one GameFragment.
 */
package com.calvitra.catalog.game;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.data.taxon.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import levels.LevelLayouts;

/** The tile game, started with the image extra its screen reads. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void playFinishReplayAndClose() throws Exception {
        String server = StandIn.start();
        // Saved so the finally block can restore the shared static layouts for other tests.
        int[][] levels = LevelLayouts.layouts;
        // A board one tile away from solved: the tile left of the blank goes in and back out.
        LevelLayouts.layouts = new int[][] {{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14}};
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                    .putExtra("game_image", new Image(server + "/images/game.png"));
            GameActivity activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
            GameLayout board = activity.findViewById(R.id.game_layout);
            // Tiles are added asynchronously, so the test polls until all 16 children are present.
            waitFor(() -> board.getChildCount() == 16);
            View tile = board.getChildAt(14);
            tile.performClick();
            // After one move the board is out of order, so no finish message shows yet; the second
            // move puts it back and the message counts 2 steps.
            assertFalse(shows(activity, "You finished in 1 steps."));
            tile.performClick();
            assertTrue(shows(activity, "You finished in 2 steps."));

            Fragment game = activity.getSupportFragmentManager().findFragmentById(R.id.game_container);
            activity.findViewById(R.id.replay_button).performClick();
            waitFor(() -> ((GameLayout) activity.findViewById(R.id.game_layout)).getChildCount() == 16);
            // Replay must put a new fragment instance in the container rather than reuse the old
            // one, and the finish message must be gone.
            assertNotSame(game, activity.getSupportFragmentManager().findFragmentById(R.id.game_container));
            assertFalse(shows(activity, "You finished in 2 steps."));

            activity.findViewById(R.id.close_button).performClick();
            // The close button must finish the activity.
            assertTrue(activity.isFinishing());
        } finally {
            // Runs even when an assertion fails, so later tests never see the one-level layout.
            LevelLayouts.layouts = levels;
        }
    }

    @Test
    public void theTilesFitTheBoardAndATurnedScreenKeepsOneGame() throws Exception {
        String server = StandIn.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("game_image", new Image(server + "/images/game.png"));
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        GameLayout board = controller.get().findViewById(R.id.game_layout);
        waitFor(() -> board.getChildCount() == 16);
        int margin = (int) board.getResources().getDimension(R.dimen.tile_margin);
        // Four columns, each a tile's width plus a margin on both sides, must fit the board width;
        // for example, tiles of 80 with margin 4 need a board of at least 4 × 88 = 352.
        assertTrue(4 * (board.getChildAt(0).getLayoutParams().width + 2 * margin) <= board.getLayoutParams().width);

        // recreate runs the configuration-change path; counting GameFragment instances catches a
        // second fragment added on top of the restored one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof GameFragment).count());
    }
}
