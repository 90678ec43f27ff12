/*
 * Starts the app from its splash screen through AppStart.follow, then taps each home menu item and
 * checks the intent it started, either by its screen_name extra or by its target class. The
 * account item is tapped twice, with a login in between, because where it leads depends on the
 * login state. The game is opened last, once the navigation drawer's categories have loaded, and
 * it is judged by the pieces its board builds.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.calvitra.catalog.game.GameActivity;
import com.calvitra.catalog.game.GameLayout;
import com.calvitra.catalog.lookcreator.LookCreatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home screen's menu, from the program's start: each item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMenuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the menu item; the activity it started. */
    private static Intent tap(MainActivity main, int item) {
        // clickMenuItem runs the activity's menu handler directly. getNextStartedActivity then
        // takes the queued intent off the shadow's queue, so a later tap never reads an earlier
        // tap's intent.
        shadowOf(main).clickMenuItem(item);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuOpensAccountWishlistCartLikesLooksAndTheGame() throws Exception {
        StandIn.start();
        MainActivity main = (MainActivity) AppStart.follow(new Intent(app, SplashScreenActivity.class));

        // Logged out, the account item opens the login; once logged in there, the profile.
        UserAccountActivity login = Robolectric.buildActivity(UserAccountActivity.class, tap(main, R.id.action_account)).setup().get();
        // The login screen fills its views after setup, so the email button is waited for before
        // it is clicked. Clicking it brings up the username field.
        waitFor(() -> login.findViewById(R.id.bt_email_login) != null);
        login.findViewById(R.id.bt_email_login).performClick();
        waitFor(() -> login.findViewById(R.id.et_username) != null);
        ((EditText) login.findViewById(R.id.et_username)).setText("demo@example.com");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret123");
        login.findViewById(R.id.bt_login).performClick();
        // The activity finishing marks a completed login. Only after that does the second account
        // tap see the logged-in state and lead to the profile.
        waitFor(login::isFinishing);
        assertEquals("profile", tap(main, R.id.action_account).getStringExtra("screen_name"));

        assertEquals("wishlist", tap(main, R.id.action_wishlist).getStringExtra("screen_name"));
        assertEquals("likes", tap(main, R.id.likes_menu_item).getStringExtra("screen_name"));
        assertEquals("saved_looks", tap(main, R.id.saved_looks_menu_item).getStringExtra("screen_name"));
        assertEquals(OrderDetailsActivity.class.getName(), tap(main, R.id.cart_menu_item).getComponent().getClassName());
        Intent look = tap(main, R.id.new_look_menu_item);
        assertEquals(LookCreatorActivity.class.getName(), look.getComponent().getClassName());
        // Opened from the menu, the look creator gets no inspiration extra, unlike a look started
        // from some other item.
        assertFalse(look.hasExtra("inspiration"));

        // The game cuts the first drawer category's image from the server into its board.
        ExpandableListView drawer = main.findViewById(R.id.navigation_list);
        // The game is opened only once the drawer adapter reports more than eight groups, so the
        // category it reads has already arrived.
        waitFor(() -> drawer.getExpandableListAdapter().getGroupCount() > 8);
        GameActivity game = Robolectric.buildActivity(GameActivity.class, tap(main, R.id.game_menu_item)).setup().get();
        // The test passes once the game layout holds 16 child views, which are the pieces of the
        // board.
        waitFor(() -> ((GameLayout) game.findViewById(R.id.game_layout)).getChildCount() == 16);
    }
}
