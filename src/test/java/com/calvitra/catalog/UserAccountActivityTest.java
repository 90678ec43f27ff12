/*
 * Drives UserAccountActivity through each of its account jobs under Robolectric, with a fresh
 * server and fresh app singletons for every test through StandIn.start. Each test opens the
 * activity the way the app does: a plain FragmentActivity calls one of UserAccountActivity's
 * static launch methods, and the intent that call started is used to build the real activity.
 * Input goes in by view id, and outcomes are read from the result code, AppPreferences, AppCache,
 * toasts and the latest dialog. Server answers arrive on the main looper, so checks that follow a
 * server call wait with StandIn.waitFor. Each test that sets a static sign-in account clears it
 * before returning.
 */
package com.calvitra.catalog;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.data.taxon.WishlistCompactResponse;
import com.calvitra.catalog.lookcreator.LookCreatorActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import java.time.Duration;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The account jobs, started the way the app starts UserAccountActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountActivityTest {

    /**
     * Used both for string resources in checks and as the context the app's singletons are fetched
     * with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // This must come first: it nulls the singletons left by the last test and sets server_url
        // on a new AppPreferences.
        StandIn.start();
        // Fetched after the reset, so prefs is the instance created for this test's server, not
        // one left from an earlier test.
        prefs = AppPreferences.getInstance(app);
    }

    /** Runs the launcher from a screen of the app and starts the activity it asked for. */
    private UserAccountActivity start(Consumer<FragmentActivity> launcher) {
        // setup() takes the caller through create, start and resume, so it launches from the same
        // state a shown screen would.
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        launcher.accept(caller);
        // The intent carries whatever extras the launch method set, so the activity under test
        // gets the same job it would get in the app.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup() runs create, start, resume and visible, so the returned activity is already
        // resumed and showing its first screen.
        return Robolectric.buildActivity(UserAccountActivity.class, intent).setup().get();
    }

    /**
     * Waits for the field because a form can appear only after an earlier step, such as the e-mail
     * form shown after the options screen's e-mail button.
     */
    private static void type(Activity activity, int id, String text) throws InterruptedException {
        waitFor(() -> activity.findViewById(id) != null);
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * performClick runs the listener at once; any server answer it triggers still needs a later
     * waitFor.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        waitFor(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    /**
     * getLatestDialog is null before any dialog is shown, and the isShowing check keeps a
     * dismissed older dialog from counting.
     */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Only success finishes the login screen, so a refused login makes waitFor fail with "timed
     * out" rather than return.
     */
    private void logIn(String email, String password) throws InterruptedException {
        UserAccountActivity login = start(c -> UserAccountActivity.launchEmailLogin(c));
        type(login, R.id.et_username, email);
        type(login, R.id.et_password, password);
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
    }

    @Test
    public void signUpThenLogOutFromProfileThenLogInAgainFromAnotherScreen() throws Exception {
        UserAccountActivity signUp = start(c -> UserAccountActivity.launchEmailRegister(c));
        type(signUp, R.id.signup_email, "new@example.com");
        type(signUp, R.id.signup_password, "secret456");
        click(signUp, R.id.signup_button);
        // Finishing is the sign that the server accepted the sign-up; the result code and login
        // state are checked only after it.
        waitFor(signUp::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
        assertTrue(prefs.isLoggedIn());

        UserAccountActivity profile = start(c -> UserAccountActivity.launchProfile(c));
        // The e-mail is shown only once the profile has loaded, so this waits for that load.
        waitFor(() -> shows(profile, "new@example.com"));
        click(profile, R.id.logout_button);
        // Checked right after the click with no wait, so logout must clear the login state and
        // finish the screen within the click itself.
        assertFalse(prefs.isLoggedIn());
        assertTrue(profile.isFinishing());

        // A screen asks for a login: the options, then e-mail login, and the caller gets RESULT_OK.
        UserAccountActivity login = start(c -> {
            // commitNow attaches the view-less fragment synchronously, so it is part of the caller
            // before it asks for a login.
            Fragment screen = new Fragment();
            c.getSupportFragmentManager().beginTransaction().add(screen, null).commitNow();
            UserAccountActivity.launchLoginForResultFromFragment(c, screen, 7);
        });
        // A login asked for from a screen opens on the options first, so the e-mail form has to be
        // chosen before it can be filled in.
        click(login, R.id.bt_email_login);
        type(login, R.id.et_username, "new@example.com");
        type(login, R.id.et_password, "secret456");
        click(login, R.id.bt_login);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("new@example.com", prefs.getUlEmail());
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void aWrongPasswordAndATakenEmailAreRefused() throws Exception {
        UserAccountActivity login = start(c -> UserAccountActivity.launchEmailLogin(c));
        type(login, R.id.et_username, "demo@example.com");
        type(login, R.id.et_password, "wrong-one");
        click(login, R.id.bt_login);
        // A refused login shows a toast and leaves the screen open, so the wait is on the toast's
        // exact text.
        waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.isLoggedIn());

        UserAccountActivity signUp = start(c -> UserAccountActivity.launchEmailRegister(c));
        type(signUp, R.id.signup_email, "demo@example.com");
        type(signUp, R.id.signup_password, "secret123");
        click(signUp, R.id.signup_button);
        waitFor(() -> dialogShows("Error creating an account")); // the app's text for signup_error_response
        assertFalse(prefs.isLoggedIn());
    }

    @Test
    public void googleAndFacebookSignInsLogInThroughTheServer() throws Exception {
        // The account is a static field, so it stays set for later tests until it is cleared at
        // the end.
        GoogleSignInApi.standInAccount = new GoogleSignInAccount("g-1", "google-id-token", "Gita", "gita@example.com");
        UserAccountActivity google = start(c -> UserAccountActivity.launchGoogleLogin(c));
        // Delivers RESULT_OK to the sign-in intent the activity started, as if the SDK screen had
        // returned; the login then goes through the server.
        shadowOf(google).receiveResult(shadowOf(google).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitFor(google::isFinishing);
        assertEquals("gita@example.com", prefs.getUlEmail());
        assertTrue(prefs.isLoggedIn());
        // Logging out between the two sign-ins makes the Facebook check meaningful, since
        // isLoggedIn would otherwise still be true from Google.
        UserAccountActivity.logout(google);

        LoginManager.standInAccount = new JSONObject().put("id", "f-1").put("name", "Farah").put("email", "farah@example.com");
        UserAccountActivity facebook = start(c -> UserAccountActivity.launchFacebookLogin(c));
        shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        waitFor(facebook::isFinishing);
        assertEquals("farah@example.com", prefs.getUlEmail());
        assertTrue(prefs.isLoggedIn());
        GoogleSignInApi.standInAccount = null;
        LoginManager.standInAccount = null;
    }

    @Test
    public void aGoogleLoginThatSucceedsWhileTheScreenIsStoppedIsStillSaved() throws Exception {
        GoogleSignInApi.standInAccount = new GoogleSignInAccount("g-1", "google-id-token", "Gita", "gita@example.com");
        logsInWhileStopped(c -> UserAccountActivity.launchGoogleLogin(c));
        GoogleSignInApi.standInAccount = null;
    }

    @Test
    public void aFacebookLoginThatSucceedsWhileTheScreenIsStoppedIsStillSaved() throws Exception {
        LoginManager.standInAccount = new JSONObject().put("id", "f-1").put("name", "Farah").put("email", "farah@example.com");
        logsInWhileStopped(c -> UserAccountActivity.launchFacebookLogin(c));
        LoginManager.standInAccount = null;
    }

    // The sign-in SDK answers, then the screen is stopped before the server's answer reaches the main looper.
    private void logsInWhileStopped(Consumer<FragmentActivity> launcher) throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        launcher.accept(caller);
        ActivityController<UserAccountActivity> controller =
                Robolectric.buildActivity(UserAccountActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        UserAccountActivity login = controller.get();
        // The SDK result is handled here, which sends the server request; its answer is still
        // queued on the main looper.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        // Pause and stop run before the looper is idled, so the server's answer is handled after
        // onStop.
        controller.pause().stop();
        // waitFor idles the main looper, which is where the queued answer reaches the stopped
        // screen.
        waitFor(login::isFinishing);
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void forgotPasswordSendsTheResetLink() throws Exception {
        UserAccountActivity login = start(c -> UserAccountActivity.launchEmailLogin(c));
        click(login, R.id.forgot_password);
        sendsTheResetLink(login);
    }

    @Test
    public void aPasswordResetDialogRestoredAfterTheScreenIsRecreatedStillSendsTheLink() throws Exception {
        FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserAccountActivity.launchEmailLogin(caller);
        ActivityController<UserAccountActivity> controller =
                Robolectric.buildActivity(UserAccountActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        click(controller.get(), R.id.forgot_password);
        // The dialog must be in the fragment manager before the recreate, so that it is part of
        // the saved state.
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);

        // recreate destroys the activity and builds a new instance; the fragment manager brings
        // the dialog back under the same tag.
        UserAccountActivity login = controller.recreate().get();
        sendsTheResetLink(login);
    }

    // The reset dialog shown on the login screen sends the link for the typed email.
    private void sendsTheResetLink(UserAccountActivity login) throws Exception {
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("dialog_fragment_tag") != null);
        // getDialog is read from the fragment found by tag, so after a recreate this is the
        // restored dialog, not the first one.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("dialog_fragment_tag")).getDialog();
        ((EditText) dialog.findViewById(R.id.password_reset_email)).setText("demo@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation is a new dialog, so this checks the latest one for the
        // password_reset_sent text.
        waitFor(() -> dialogShows(app.getString(R.string.password_reset_sent)));
    }

    @Test
    public void profileEditIsSavedOnTheServer() throws Exception {
        logIn("demo@example.com", "secret123");
        UserAccountActivity profile = start(c -> UserAccountActivity.launchProfile(c));
        // The profile has loaded once the demo account's name is shown, so editing cannot start on
        // empty fields.
        waitFor(() -> shows(profile, "Demo User"));
        click(profile, R.id.edit_button);
        type(profile, R.id.nameField, "Dee Moe");
        type(profile, R.id.mobileField, "9123456780");
        click(profile, R.id.save_button);
        waitFor(() -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        // A new activity is used, so the old screen's edited fields cannot satisfy the check; the
        // values have to come back from a fresh load.
        UserAccountActivity again = start(c -> UserAccountActivity.launchProfile(c));
        waitFor(() -> shows(again, "Dee Moe") && shows(again, "9123456780"));
    }

    @Test
    public void aCancelledPasswordChangeIsNotSentWithALaterSave() throws Exception {
        logIn("demo@example.com", "secret123");
        UserAccountActivity profile = start(c -> UserAccountActivity.launchProfile(c));
        waitFor(() -> shows(profile, "Demo User"));
        click(profile, R.id.edit_button);
        click(profile, R.id.changePasswordText);
        type(profile, R.id.newPasswordField, "abandoned9");
        type(profile, R.id.confirmPasswordField, "abandoned9");
        // Cancel leaves edit mode with the typed passwords dropped; the next edit then starts
        // without them.
        click(profile, R.id.cancel_button);
        click(profile, R.id.edit_button);
        type(profile, R.id.nameField, "Dee Moe");
        click(profile, R.id.save_button);
        waitFor(() -> app.getString(R.string.profile_saved).equals(ShadowToast.getTextOfLatestToast()));

        click(profile, R.id.logout_button);

        // The password is still the old one.
        logIn("demo@example.com", "secret123");
        // logIn would already have timed out if the save had changed the password, so reaching
        // this line shows the old one still works.
        assertTrue(prefs.isLoggedIn());
    }

    @Test
    public void wishlistHeartsRemoveAndAddOnTheServerAndAddToCartWorks() throws Exception {
        logIn("demo@example.com", "secret123");
        // A heart elsewhere (product page) puts the variant on the wishlist.
        boolean[] added = {false};
        CalviTraApi.getInstance(app).addToWishlist(101, new Callback<WishlistCompactResponse>() {
            @Override public void success(WishlistCompactResponse response, Response r) {
                AppCache.getInstance(app).saveCompactWishlist(response);
                added[0] = true;
            }

            // A failed add is left empty here; it surfaces as the timeout of the wait below.
            @Override public void failure(RetrofitError error) {
            }
        });
        waitFor(() -> added[0]);
        UserAccountActivity wishlist = start(c -> UserAccountActivity.launchWishlist(c));
        // Variant 101 starts on the wishlist, so this first tap removes it and the second tap adds
        // it back.
        click(wishlist, R.id.itemWishlistButton);
        waitFor(() -> !AppCache.getInstance(app).getWishlist().contains("101"));
        click(wishlist, R.id.itemWishlistButton);
        waitFor(() -> AppCache.getInstance(app).getWishlist().contains("101"));

        click(wishlist, R.id.itemAddToCart);
        waitFor(() -> app.getString(R.string.addToCartSuccess).equals(ShadowToast.getTextOfLatestToast()));

        // A held press on the row opens its context menu, and no product page with it.
        View row = wishlist.findViewById(R.id.itemName);
        // Climbs from the name view to the row that is a direct child of the RecyclerView, which
        // is the view that gets the touch events.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // Both events share one down time t, so the up ends the same gesture as the down.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Idles past the long-press timeout with the finger still down, so the long-press callback
        // posted on the main looper fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the up event posted, so any product page a tap would open has been started
        // before the checks below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(wishlist.getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.PRODUCT_LIST_CONTEXT_DIALOG"));
        // Null means no activity was started, so the held press did not also count as a tap.
        assertNull(shadowOf(wishlist).getNextStartedActivity());
    }

    @Test
    public void vouchersListTheUsersVouchers() throws Exception {
        logIn("demo@example.com", "secret123");
        UserAccountActivity vouchers = start(c -> UserAccountActivity.launchVouchers(c, null));
        // This voucher code appearing on screen means the list was loaded for the demo user.
        waitFor(() -> shows(vouchers, "GIFT1000"));
    }

    @Test
    public void savedLooksAndLookbookListTheUsersOwnLooks() throws Exception {
        logIn("demo@example.com", "secret123");
        CalviTraApi.getInstance(app).createInspiration("contentType_QuabeTec"); // as the look creator does
        UserAccountActivity saved = start(c -> UserAccountActivity.launchSavedLooks(c));
        // The look created above appears under this title once the saved-looks list has loaded.
        waitFor(() -> shows(saved, "My look"));
        // The look is a draft: a tap hands it on to the look creator for editing.
        saved.findViewById(R.id.card_container).performClick();
        assertEquals(LookCreatorActivity.class.getName(), shadowOf(saved).getNextStartedActivity().getComponent().getClassName());
        UserAccountActivity liked = start(c -> UserAccountActivity.launchLikes(c));
        // The demo user has liked no looks, so the likes list ends on its empty message.
        waitFor(() -> shows(liked, app.getString(R.string.empty_liked_message)));
    }
}
