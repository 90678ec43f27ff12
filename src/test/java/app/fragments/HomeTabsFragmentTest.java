/*
 * Each test starts MainActivity against the StandIn server started in setUp and follows one home
 * tab through to the activity it opens. setUp also clears the CatalogStore singleton by
 * reflection, so a store filled by an earlier test cannot satisfy a later wait. The helpers find a
 * pager page once it exists, switch tabs, and take the next started intent. StandIn.waitFor polls
 * conditions that depend on loads running off the main thread.
 */
package app.fragments;

import static com.calvitra.catalog.StandIn.click;
import static com.calvitra.catalog.StandIn.shows;
import static com.calvitra.catalog.StandIn.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.calvitra.catalog.MainActivity;
import com.calvitra.catalog.ProductDetailsActivity;
import com.calvitra.catalog.R;
import com.calvitra.catalog.StandIn;
import com.calvitra.catalog.UserAccountActivity;
import com.calvitra.catalog.fragments.ProductListFragment2;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.analytics.AppCache;
import app.analytics.AppPreferences;
import app.api.CalviTraApi;
import app.database.CatalogStore;

/** The home jobs, from MainActivity (the screen the app shows first) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The base URL StandIn.start returns, used to build the expected link data.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        Field store = CatalogStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
    }

    private static MainActivity home() {
        // setup() takes the activity through create, start and resume, so its fragments and
        // toolbar exist.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab fragment of this type, once the pager has made it. */
    private static <T extends Fragment> T tab(MainActivity main, Class<T> type) throws InterruptedException {
        // The pager makes its pages lazily inside HomeTabsFragment's child fragment manager, hence
        // the wait. The one-slot array lets the lambda store its find, and the last match wins.
        HomeTabsFragment tabs = (HomeTabsFragment) main.getSupportFragmentManager().findFragmentByTag(HomeTabsFragment.TAG);
        Fragment[] found = new Fragment[1];
        waitFor(() -> {
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f)) found[0] = f;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Tab indices follow the order checked in the first test: 0 showcase, 1 categories, 2 what's
     * new, 3 blogs, 4 testimonials.
     */
    private static void select(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(tab).select();
    }

    private Intent nextStarted() {
        // Each call takes the next intent off the queue, so a second call sees the intent started
        // after it.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void homeServesFiveTabsInOrderLabelledFromTheClientConfiguration() throws Exception {
        MainActivity main = home();
        // Before the configuration sync stores labels, the default "What's New" label is shown.
        assertTrue(shows(main, "What's New"));
        waitFor(() -> AppPreferences.getInstance(app).getHomeTabsLabels() != null);
        FragmentPagerAdapter pager = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        Class<?>[] order = {ShowcaseHomeFragment.class, CategoriesFragment.class, WhatsNewFragment.class,
                BlogsHomeFragment.class, TestimonialsFragment.class};
        assertEquals(order.length, pager.getCount());
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], pager.getItem(i).getClass());
        }

        // The labels the configuration sync saved are shown from the next start on.
        main = home();
        // The second start reads the saved labels, such as "New" and "Reviews". The absence of
        // "Try again" shows no load error screen is up.
        assertTrue(shows(main, "New"));
        assertTrue(shows(main, "Reviews"));
        assertFalse(shows(main, "Try again"));
    }

    @Test
    public void anAppBelowTheMinimumVersionMustUpdateAndLaterHoldsTheOptionalPromptForADay() throws Exception {
        // A minimum version of 2.0 triggers the forced prompt. last_config_dl_ts is written in
        // seconds, as System.currentTimeMillis() / 1000.
        app.getSharedPreferences("app_prefs", 0).edit().putString("min_app_version", "2.0")
                .putLong("last_config_dl_ts", System.currentTimeMillis() / 1000).commit();
        MainActivity main = home();
        waitFor(() -> prompt(main) != null && prompt(main).getDialog() != null);
        // A forced update cannot be dismissed.
        assertFalse(prompt(main).isCancelable());
        ((androidx.appcompat.app.AlertDialog) prompt(main).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper, so the store intent has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the store page for the app's package.
        assertEquals("market://details?id=com.calvitra.catalog", nextStarted().getDataString());

        // The synced configuration has no newer version than the installed one; a newer latest
        // version is offered, and "later" holds it back on the next configuration update.
        waitFor(() -> AppPreferences.getInstance(app).getHomeTabsLabels() != null && prompt(main) == null);
        app.getSharedPreferences("app_prefs", 0).edit().putString("latest_app_version", "1.1").commit();
        // The action the activity listens for to re-check versions after a configuration update.
        Intent update = new Intent("com.calvitra.intent.action.CLIENT_CONFIG_UPDATE");
        LocalBroadcastManager.getInstance(app).sendBroadcast(update);
        waitFor(() -> prompt(main) != null && prompt(main).getDialog() != null);
        // An optional update, unlike the forced one, can be cancelled.
        assertTrue(prompt(main).isCancelable());
        ((androidx.appcompat.app.AlertDialog) prompt(main).getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> prompt(main) == null);
        // Sent again right after "later", and the prompt must stay away because of the one-day
        // hold.
        LocalBroadcastManager.getInstance(app).sendBroadcast(update);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(prompt(main));
    }

    private static DialogFragment prompt(MainActivity main) {
        // Both update prompts are found under this fragment tag.
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("com.calvitra.catalog.UPDATE_PROMPT_DIALOG");
    }

    @Test
    public void showcaseShowsTheFeedWithItsContentBlocksAndOpensABanner() throws Exception {
        MainActivity main = home();
        tab(main, ShowcaseHomeFragment.class);
        // Both texts come from the StandIn feed: the feed itself and one of its content blocks.
        waitFor(() -> shows(main, "The Living Room Edit"));
        waitFor(() -> shows(main, "Free delivery on every order"));

        main.findViewById(R.id.single_banner_container).performClick();
        Intent open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // A link into the app's own site opens in MainActivity, with the full server URL as its
        // data.
        assertEquals(server + "/furniture/sofas", open.getDataString());
    }

    @Test
    public void aGuestKeepsTwoLikesAndIsAskedToLogInForAThird() throws Exception {
        MainActivity main = home();
        ShowcaseHomeFragment showcase = tab(main, ShowcaseHomeFragment.class);
        // The like button exists only once the showcase feed has been drawn.
        waitFor(() -> main.findViewById(R.id.like_view) != null);
        AppCache cache = AppCache.getInstance(app);
        View like = main.findViewById(R.id.like_view);
        like.performClick();
        assertEquals(1, cache.getPendingInspiration().size());
        like.performClick();
        // A second tap removes the like the first tap added, leaving nothing pending.
        assertTrue(cache.getPendingInspiration().isEmpty());

        cache.addPendingInspiration(901);
        cache.addPendingInspiration(902);
        like.performClick();
        // With two pending likes already, a third tap is not stored and the login prompt is shown
        // instead.
        assertEquals(2, cache.getPendingInspiration().size());
        waitFor(() -> showcase.getParentFragmentManager().findFragmentByTag("loginAlertDialog") != null);
        DialogFragment prompt = (DialogFragment) showcase.getParentFragmentManager().findFragmentByTag("loginAlertDialog");
        ((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent login = nextStarted();
        assertEquals(UserAccountActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("screen_name"));
    }

    @Test
    public void exploreCategoriesOpensTheTappedCategory() throws Exception {
        MainActivity main = home();
        select(main, 1);
        View categories = tab(main, CategoriesFragment.class).getView();
        // The drawer's taxon load fills the store that resolves a category's link.
        waitFor(() -> CatalogStore.getInstance(app).getTaxonByPermalink("furniture/sofas") != null);
        click(categories, "Sofas");
        // Tapping a category replaces the container content with a product list for the category's
        // permalink.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ProductListFragment2);
        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("furniture/sofas", list.getArguments().getString("PERMA_LINK"));
    }

    @Test
    public void aFailedCategoriesLoadShowsTheErrorAndTryAgainLoadsThem() throws Exception {
        // Port 1 on the local host has no server, so the categories load fails.
        AppPreferences.getInstance(app).setServerUrl("http://127.0.0.1:1");
        MainActivity main = home();
        select(main, 1);
        View categories = tab(main, CategoriesFragment.class).getView();
        View error = categories.findViewById(R.id.errorLayout);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        AppPreferences.getInstance(app).setServerUrl(server);
        // Clears the cached CalviTraApi instance, so the retry does not use the one made while the
        // URL pointed at port 1.
        Field api = CalviTraApi.class.getDeclaredField("instance");
        api.setAccessible(true);
        api.set(null, null);
        categories.findViewById(R.id.retryButton).performClick();
        waitFor(() -> shows(categories, "Sofas"));
        // A successful retry hides the error layout again.
        assertFalse(error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void whatsNewAndBlogsShowTheirFeedsAndABlogOpens() throws Exception {
        MainActivity main = home();
        select(main, 2);
        tab(main, WhatsNewFragment.class);
        waitFor(() -> shows(main, "New In: The Aria Sofa"));
        // The what's new item and the blog below each open their link, with the server URL as the
        // intent data.
        click(tab(main, WhatsNewFragment.class).getView(), "New In: The Aria Sofa");
        assertEquals(server + "/furniture/sofas", nextStarted().getDataString());
        select(main, 3);
        click(tab(main, BlogsHomeFragment.class).getView(), "How to pick a sofa");
        assertEquals(server + "/blog/how-to-pick-a-sofa", nextStarted().getDataString());
    }

    @Test
    public void testimonialsShowAndATapOpensTheProduct() throws Exception {
        MainActivity main = home();
        select(main, 4);
        click(tab(main, TestimonialsFragment.class).getView(), "Asha R.");
        Intent product = nextStarted();
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        // The testimonial's product opens by SKU.
        assertEquals("ARIA-3S-GRY", product.getStringExtra("SKU"));
    }
}
