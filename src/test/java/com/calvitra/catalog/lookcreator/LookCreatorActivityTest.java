/*
 * Drives LookCreatorActivity against the server from StandIn.start(). setUp registers a device for
 * a guest token and seeds CatalogStore with a Furniture taxon holding Sofas. savedLook fetches the
 * user's first look through CalviTraApi, and open starts the creator on it from a plain caller
 * activity. Edits reach the server only when sync() runs LookCreatorSyncService by hand on each
 * recorded service intent, so each test saves, syncs, then reads the look back. The second test
 * first points the API at an address where the save fails.
 */
package com.calvitra.catalog.lookcreator;

import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.api2.model.GetInspirationsResponse;
import com.calvitra.catalog.api2.model.Inspiration;
import com.calvitra.catalog.data.taxon.AppRegistrationResponse;
import com.calvitra.catalog.data.taxon.Taxon;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.database.CatalogStore;
import app.quabetec.SyncQueueTask;
import quabetec.QuabetecFragment;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The look creator, opened the way the saved looks list opens a draft, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LookCreatorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built with the test instance, before setUp; every creator is started from it so the started
     * intent can be read from its shadow.
     */
    private final FragmentActivity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private CalviTraApi api;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        api = CalviTraApi.getInstance(app);
        // Registration is asynchronous; the wait that follows ends only once the returned API key
        // is stored as the guest token.
        api.registerApp("look-device", new Answer<AppRegistrationResponse>() {
            @Override
            public void success(AppRegistrationResponse response, Response raw) {
                AppPreferences.getInstance(app).setGuestAccessToken(response.getApiKey());
            }
        });
        waitFor(() -> AppPreferences.getInstance(app).getGuestAccessToken() != null);
        // The categories the drawer has stored.
        CatalogStore.getInstance(app).replaceTaxons(Arrays.asList(new Gson().fromJson(
                "{\"id\":1,\"name\":\"Furniture\",\"permalink\":\"furniture\",\"taxons\":"
                        + "[{\"id\":11,\"name\":\"Sofas\",\"permalink\":\"furniture/sofas\",\"parent_id\":1}]}", Taxon.class)));
    }

    /**
     * Subclasses supply only success; any RetrofitError reaching failure is rethrown rather than
     * ignored.
     */
    private abstract static class Answer<T> implements Callback<T> {
        @Override
        public void failure(RetrofitError error) {
            throw error;
        }
    }

    /** The user's first saved look, as the saved looks list has it. */
    private Inspiration savedLook() throws InterruptedException {
        // A one-slot array lets the callback hand the look back, and waitFor polls until the slot
        // is filled.
        Inspiration[] look = new Inspiration[1];
        api.fetchInspirationsCreatedBy(1, 10, "me", new Answer<GetInspirationsResponse>() {
            @Override
            public void success(GetInspirationsResponse response, Response raw) {
                // Takes the first inspiration of the response, cast to Inspiration.
                look[0] = (Inspiration) response.getData().getInspirations().get(0);
            }
        });
        waitFor(() -> look[0] != null);
        return look[0];
    }

    private LookCreatorActivity open(Inspiration look) {
        // start only records an intent on the caller; the creator is then built from that intent.
        LookCreatorActivity.start(caller, look);
        return Robolectric.buildActivity(LookCreatorActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Taps a picker tab, then the first cell of its grid once loaded. */
    private static void pick(LookCreatorActivity activity, String tab) throws InterruptedException {
        View bar = activity.findViewById(R.id.look_categories);
        // Every tab whose label shows the text is clicked, not only the first match.
        for (int i = 0; i < ((android.view.ViewGroup) bar).getChildCount(); i++) {
            View label = ((android.view.ViewGroup) bar).getChildAt(i);
            if (shows(label, tab)) {
                label.performClick();
            }
        }
        // grid() returns null until the picker has a view, and position 0 may not be bound yet, so
        // both are awaited before the click.
        waitFor(() -> grid(activity) != null && grid(activity).findViewHolderForAdapterPosition(0) != null);
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static RecyclerView grid(LookCreatorActivity activity) {
        QuabetecFragment picker = (QuabetecFragment) activity.getSupportFragmentManager().findFragmentById(R.id.look_picker);
        // Null while the picker fragment is absent or has no view, so callers can poll it.
        return picker == null || picker.getView() == null ? null : (RecyclerView) picker.getListView();
    }

    /** Runs the sync service on each intent the screen sent, and waits for its queue to drain. */
    private void sync() throws InterruptedException {
        // Consumes the started service intents one at a time; onHandleIntent is called directly,
        // and the wait lets SyncQueueTask finish before the next intent.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(LookCreatorSyncService.class, intent).create().get().onHandleIntent(intent);
            waitFor(() -> !SyncQueueTask.isRunning());
        }
    }

    private static void drag(View view, float dx) {
        // Down, move and up share one start time and come 0, 50 and 60 ms in; the last two shift x
        // by dx from (20, 20), so a view that follows the finger ends dx to the right.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20 + dx, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 20 + dx, 20, 0));
    }

    @Test
    public void composeSavePublishAndReopen() throws Exception {
        // A fresh look is created on the server first, so savedLook has one to return.
        api.createInspiration("contentType_QuabeTec");
        LookCreatorActivity activity = open(savedLook());
        LookCreatorCanvas canvas = (LookCreatorCanvas) activity.findViewById(R.id.look_canvas);

        pick(activity, "Backgrounds");
        pick(activity, "Decor");
        pick(activity, "Sofas");
        // Three picks leave only two canvas children, so one of the picks is not added as a canvas
        // view.
        assertEquals(2, canvas.getChildCount());
        LookCreatorView sofa = canvas.getCurrentView();
        assertEquals("VARIANT", sofa.getType());
        // The label uses the discounted price truncated to an int; for example, 24999.0 shows as
        // "Rs. 24999".
        assertTrue(shows(activity, "Rs. " + (int) sofa.getProduct().getDiscountedPrice()));
        drag(sofa, 50);
        // A 50 px drag must move the sofa by 50 px, within 1 px.
        assertEquals(50f, sofa.getTranslationX(), 1f);
        activity.findViewById(R.id.buttonMoveUp).performClick();
        // Move up must leave the sofa at child index 0 of the canvas.
        assertEquals(sofa, canvas.getChildAt(0));
        // Rotation is set directly instead of by gesture; later checks expect 21 degrees to
        // survive saving and reopening.
        sofa.setRotation(21f);

        activity.findViewById(R.id.look_save).performClick();
        sync();
        waitFor(() -> "Look saved".equals(ShadowToast.getTextOfLatestToast()));
        // The server copy holds three object tags after this first save.
        assertEquals(3, savedLook().getImage().getObjectTags().size());
        // The decor item, chosen again and deleted, leaves the server with the next sync.
        canvas.getChildAt(1).performClick();
        activity.findViewById(R.id.buttonDelete).performClick();
        activity.findViewById(R.id.look_publish).performClick();
        sync();
        // Publishing syncs and then finishes the creator, opening the share screen checked below.
        waitFor(() -> activity.isFinishing());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeArtistShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Published", ((Inspiration) share.getParcelableExtra("inspiration")).getStatus());
        HomeArtistShareActivity sharing = Robolectric.buildActivity(HomeArtistShareActivity.class, share).setup().get();
        waitFor(() -> shows(sharing, "More"));
        // "More" shares the look's picture, once the user allows storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandIn.click(sharing.getWindow().getDecorView(), "More");
        waitFor(() -> shadowOf(sharing).peekNextStartedActivity() != null);
        // The started activity carries the real share intent in EXTRA_INTENT; that intent's
        // EXTRA_STREAM Uri must point to a non-empty file.
        Intent picture = shadowOf(sharing).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(new File(((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        Inspiration published = savedLook();
        assertEquals(311, published.getImage().getBackgroundId());
        List<Inspiration.ObjectTag> tags = published.getImage().getObjectTags();
        assertEquals(Arrays.asList("Image", "Variant"), Arrays.asList(tags.get(0).getEntityType(), tags.get(1).getEntityType()));
        // After publishing, the server copy holds exactly two tags, one fewer than the first save,
        // since the decor item was deleted.
        assertEquals(2, tags.size());

        LookCreatorActivity reopened = open(published);
        LookCreatorCanvas restored = (LookCreatorCanvas) reopened.findViewById(R.id.look_canvas);
        // Only the sofa comes back, as one canvas child.
        waitFor(() -> restored.getChildCount() == 1);
        assertEquals(sofa.getProduct().getId(), ((LookCreatorView) restored.getChildAt(0)).getProduct().getId());
        // Saved again once placed, with no moves, the sofa keeps its place to a screen pixel.
        waitFor(() -> restored.getChildAt(0).getY() > 0);
        assertEquals(21f, restored.getChildAt(0).getRotation(), 0.5f);
        reopened.findViewById(R.id.look_save).performClick();
        sync();
        Inspiration.Coordinate before = tags.get(1).getCoordinates().get(0);
        Inspiration.Coordinate after = savedLook().getImage().getObjectTags().get(1).getCoordinates().get(0);
        // A tolerance of 1000 / width is one screen pixel when coordinates span 0 to 1000 across
        // the canvas width; a 500 px canvas allows 2. Y is checked on the same width-based scale.
        assertEquals(before.getX(), after.getX(), 1000f / restored.getWidth());
        assertEquals(before.getY(), after.getY(), 1000f / restored.getWidth());
        assertEquals(21f, after.getRz(), 0.5f);
        // Opened once more, the sofa's image comes from memory before the canvas is laid out.
        LookCreatorActivity.start(caller, savedLook());
        // Only create runs before the wait, so the child is added before any layout; start,
        // postCreate, resume and visible follow, and then position and scale must match the second
        // open.
        ActivityController<LookCreatorActivity> third = Robolectric.buildActivity(LookCreatorActivity.class,
                shadowOf(caller).getNextStartedActivity()).create();
        LookCreatorCanvas again = (LookCreatorCanvas) third.get().findViewById(R.id.look_canvas);
        waitFor(() -> again.getChildCount() == 1);
        third.start().postCreate(null).resume().visible();
        waitFor(() -> again.getChildAt(0).getY() > 0);
        assertEquals(restored.getChildAt(0).getX(), again.getChildAt(0).getX(), 1f);
        assertEquals(restored.getChildAt(0).getScaleX(), again.getChildAt(0).getScaleX(), 0.01f);
    }

    /** Points the app at another server address, as the server_url setting does. */
    private void serverAt(String url) throws Exception {
        AppPreferences.getInstance(app).setServerUrl(url);
        // Clearing the CalviTraApi singleton means the next getInstance call builds a new instance
        // after the URL change.
        Field instance = CalviTraApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void aLookSavedOfflineGoesOutWhenTheCreatorOpensAgain() throws Exception {
        api.createInspiration("contentType_QuabeTec");
        LookCreatorActivity activity = open(savedLook());
        pick(activity, "Backgrounds");
        String server = AppPreferences.getInstance(app).getServerUrl();
        // A save made while pointed at this address must fail and show the failure toast.
        serverAt("http://127.0.0.1:9");
        activity.findViewById(R.id.look_save).performClick();
        sync();
        waitFor(() -> "Could not save the look".equals(ShadowToast.getTextOfLatestToast()));

        serverAt(server);
        // Reopening the creator with the original server restored, then syncing, sends the pending
        // save.
        open(savedLook());
        sync();
        waitFor(() -> "Look saved".equals(ShadowToast.getTextOfLatestToast()));
        // The background picked before the failed save must now be on the server.
        assertEquals(311, savedLook().getImage().getBackgroundId());
    }
}
