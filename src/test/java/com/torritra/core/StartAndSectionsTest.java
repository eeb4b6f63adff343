/*
 * Drives the whole app under Robolectric against the local backend that TestBackend serves,
 * checking start-up, navigation, banners and analytics only from what the screens show. Each test
 * makes an AppRunner, launches it and polls with runUntil until an activity or fragment condition
 * holds or its timeout passes. The home helper waits until HomeActivity lists the default
 * channel's articles, so later steps act on a loaded screen. The feed, feedTexts and text helpers
 * read whatever fragment fills the fragment container and the texts under it, and pick taps a
 * chooser row by its title.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mparticle.MParticle;
import com.mparticle.SdkListener;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.SponsorActivity;
import com.torritra.core.fragments.CardViewFragment;
import com.torritra.core.fragments.ChooserListViewFragment;
import com.torritra.core.fragments.EdgeViewFragment;
import com.torritra.core.manager.PersistentManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

/** The app's start online and offline, its section tabs and chooser, the banners and the analytics events. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartAndSectionsTest {

    /**
     * Used for system services, string resources and the debuggable flag that the analytics test
     * sets.
     */
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // start only launches the server on its first call in the JVM, so every test shares one
        // backend that answers at AppConstants.SERVER_URL.
        TestBackend.start();
    }

    @Test
    public void startsOnlineThroughSponsorToHome() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        // The run passes through the splash to SponsorActivity; the 60 s allow for the first
        // signature and feed requests.
        assertTrue(app.runUntil(() -> app.current() instanceof SponsorActivity, 60000));
        // By the time the sponsor screen shows, the start has stored a signature and the feed JSON
        // in PersistentManager.
        assertFalse(PersistentManager.getSignature().isEmpty());
        assertTrue(PersistentManager.getAppFeedJson().contains("Acme Outdoor"));
        Activity sponsor = app.current();
        assertEquals("Today's news is brought to you by Acme Outdoor", text(sponsor, R.id.sponsorHeader));
        assertTrue(((ImageView) sponsor.findViewById(R.id.sponsorLogo)).getDrawable() instanceof BitmapDrawable);
        assertTrue(sponsor.findViewById(R.id.sponsorContainer).getBackground() instanceof GradientDrawable);
        TextView action = (TextView) sponsor.findViewById(R.id.textViewSponsorAction);
        assertEquals("Visit Acme", action.getText().toString());
        action.performClick();
        // The shadow records the started intent instead of opening a browser, so the test can read
        // its action and URL.
        Intent browser = shadowOf(sponsor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/pages/a101.html"));

        // Keeps running the same runner past the sponsor screen until home shows the default
        // channel.
        HomeActivity home = home(app);
        assertTrue(feed(home) instanceof EdgeViewFragment);
        // The tab labels follow the feed's sections in order.
        assertEquals(Arrays.asList("Top", "World", "Culture", "Saved", "Membership"),
                AppRunner.texts(home.findViewById(R.id.tabContainer)));
    }

    @Test
    public void startsOfflineFromTheCacheOrClosesWithAToast() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Kept so the connection can be given back after the offline launch below.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRunner empty = new AppRunner();
        empty.launch();
        // With no active network at this point, the launch ends with no activity left and the
        // internet_message toast.
        assertTrue(empty.runUntil(() -> empty.current() == null, 30000));
        assertEquals(application.getString(R.string.internet_message), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        TestBackend.answerEveryCall(403); // the feed is refused, and so is a new signature
        // The finally block puts the normal backend back on the same port even if the assertion
        // fails, so the later steps and tests see feed.json again.
        try {
            AppRunner refused = new AppRunner();
            refused.launch();
            assertTrue(refused.runUntil(() -> refused.current() == null, 30000));
        } finally {
            TestBackend.restart("stubs/backend/feed.json");
        }
        // A normal online start stores the feed; finishing home and waiting until no activity is
        // left ends that run before the offline one begins.
        AppRunner online = new AppRunner();
        online.launch();
        home(online).finish();
        assertTrue(online.runUntil(() -> online.current() == null, 10000));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        AppRunner offline = new AppRunner();
        offline.launch();
        offline.runFor(1000);
        offline.leaveAndReturn(); // while the splash waits
        // With the network gone again, the stored feed still carries the start through to the
        // sponsor screen, even after the app is left and resumed during the splash.
        assertTrue(offline.runUntil(() -> offline.current() instanceof SponsorActivity, 30000));
        assertEquals("Today's news is brought to you by Acme Outdoor", text(offline.current(), R.id.sponsorHeader));
        assertTrue(feed(home(offline)) instanceof EdgeViewFragment);
    }

    @Test
    public void sectionTabsShowTheirChannelsAndTheCategoryBarOpensTheChooser() throws Exception {
        AppRunner app = new AppRunner();
        HomeActivity home = home(app);
        ViewGroup tabs = (ViewGroup) home.findViewById(R.id.tabContainer);
        tabs.getChildAt(1).performClick(); // World lands on its chooser (landOnFeeds)
        // Waits for the chooser to list the section title together with its channels.
        assertTrue(app.runUntil(() -> feed(home) instanceof ChooserListViewFragment
                && feedTexts(home).containsAll(Arrays.asList("World", "Europe Insider", "Asia Today")), 30000));
        // Picking a channel replaces the chooser with a card list of its articles and puts the
        // channel's name in the action bar.
        pick(home, "Asia Today");
        assertTrue(app.runUntil(() -> feed(home) instanceof CardViewFragment
                && feedTexts(home).contains("Markets open higher"), 30000));
        assertEquals("Asia Today", text(home, R.id.textViewActionBarFeedName));

        // The category bar reopens the chooser; picking the World row then shows a card list with
        // that section's article.
        home.findViewById(R.id.layoutCategory).performClick();
        assertTrue(app.runUntil(() -> feed(home) instanceof ChooserListViewFragment, 30000));
        pick(home, "World");
        assertTrue(app.runUntil(() -> feed(home) instanceof CardViewFragment
                && feedTexts(home).contains("Summit ends with climate pledge"), 30000));

        tabs.getChildAt(0).performClick(); // Top shows its default channel in its edge layout
        assertTrue(app.runUntil(() -> feed(home) instanceof EdgeViewFragment
                && feedTexts(home).contains("City council approves new park"), 30000));
    }

    @Test
    public void bannersAdvanceShowTheirImagesAndOpenTheirUrls() throws Exception {
        AppRunner app = new AppRunner();
        HomeActivity home = home(app);
        ViewPager pager = (ViewPager) home.findViewById(R.id.bannerViewPager);
        // The feed holds two banners, so the pager has two pages.
        assertEquals(2, pager.getAdapter().getCount());
        int first = pager.getCurrentItem();
        // Recording the first page and waiting for another checks that the banners advance on
        // their own within 20 s.
        assertTrue(app.runUntil(() -> pager.getCurrentItem() != first, 20000));
        // Each page's ImageView gets a drawable only once its image has loaded.
        assertTrue(app.runUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null, 30000));
        Set<String> opened = new HashSet<>();
        // getNextStartedActivity consumes the intent it returns, so each click is read on its own;
        // the set makes the check independent of page order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            Intent browser = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            // Only the path is compared, so the check does not depend on the backend's host or
            // port.
            opened.add(browser.getData().getPath());
        }
        assertEquals(new HashSet<>(Arrays.asList("/pages/a102.html", "/pages/a201.html")), opened);
    }

    @Test
    public void loggedEventsReachMParticle() throws Exception {
        // the SDK tells its listeners of each message it stores for upload (in a debuggable app)
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // A copy-on-write list lets the test thread read it while the listener adds to it from
        // whatever thread the SDK calls it on.
        List<String> stored = new CopyOnWriteArrayList<>();
        SdkListener listener = new SdkListener() { // the SDK keeps only a weak reference
            @Override
            public void onEntityStored(DatabaseTable table, long id, JSONObject row) {
                // Only rows of the messages table carry logged events.
                if (table == DatabaseTable.MESSAGES) {
                    stored.add(row.optString("message")); // the event's JSON, its name under "n"
                }
            }
        };
        MParticle.addListener(application, listener);
        AppRunner app = new AppRunner();
        home(app);
        // Each name is matched as "n":"Name" inside the stored JSON, so the test passes only once
        // all three events have been stored.
        assertTrue(app.runUntil(() -> Stream.of("SponsorScreen", "Banner", "FeedOpen")
                .allMatch(name -> stored.toString().contains("\"n\":\"" + name + "\"")), 30000));
        // Keeps the listener strongly reachable until here; without it the garbage collector could
        // clear the SDK's weak reference before the events arrive.
        java.lang.ref.Reference.reachabilityFence(listener);
    }

    /** Runs the app until home shows the default channel's articles. */
    private HomeActivity home(AppRunner app) {
        // Works both for a runner that is already running and for a fresh one, launching only when
        // no activity is shown.
        if (app.current() == null) {
            app.launch();
        }
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity
                && feedTexts((HomeActivity) app.current()).contains("City council approves new park"), 60000));
        return (HomeActivity) app.current();
    }

    /** Taps the chooser row of the channel with this title. */
    private static void pick(Activity home, String title) {
        // Only rows currently laid out as RecyclerView children are searched, so the title must be
        // among the visible rows or an AssertionError follows.
        RecyclerView list = (RecyclerView) feed(home).getView().findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.texts(list.getChildAt(i)).contains(title)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no chooser row " + title);
    }

    private static Fragment feed(Activity home) {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static List<String> feedTexts(Activity home) {
        Fragment feed = feed(home);
        // An empty list while no fragment or view exists yet lets the polling conditions run
        // before the feed is ready.
        return feed == null || feed.getView() == null ? Arrays.asList() : AppRunner.texts(feed.getView());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
