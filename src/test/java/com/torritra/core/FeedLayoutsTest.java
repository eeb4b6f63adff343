/*
 * Robolectric tests that launch the app through AppRunner, navigate its home screen by tapping
 * tabs, chooser pages and rows, and check that each feed layout (edge, cards, list, carousel,
 * mosaic) shows the article titles listed for its channel in the backend's data file. Tests that
 * need other data edit a parsed copy of that file, write it to a temporary file and restart
 * TestBackend with it. feedChanged tells restoreFeed to put the original file back afterwards.
 * Helpers call app.runUntil before reading views, waiting for the wanted fragment to exist and for
 * its adapter to hold items, so each test runs home(), then navigation, then feed() or chooser(),
 * then assertions.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.adapters.CarouselFragmentAdapter;
import com.torritra.core.adapters.ChooserCarouselViewAdapter;
import com.torritra.core.adapters.MosaicFragmentLandAdapter;
import com.torritra.core.fragments.CardViewFragment;
import com.torritra.core.fragments.CarouselViewFragment;
import com.torritra.core.fragments.ChooserCarouselViewFragment;
import com.torritra.core.fragments.ChooserListViewFragment;
import com.torritra.core.fragments.EdgeViewFragment;
import com.torritra.core.fragments.ListViewFragment;
import com.torritra.core.fragments.MosaicViewFragment;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.SignatureManager;
import com.torritra.core.model.Channel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Native graphics mode lets views draw and bitmaps decode at their real sizes, which the cover
 * aspect-ratio check depends on; the qualifiers give a portrait phone screen, which one test
 * replaces with a landscape tablet.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FeedLayoutsTest {

    /**
     * assertShows always reads expected titles from this unchanged file, so an article that
     * changeFeed adds is never required by it.
     */
    private static final File FEED = new File("stubs/backend/feed.json");
    private final ObjectMapper mapper = new ObjectMapper();
    private AppRunner app;
    /**
     * Set by changeFeed, so tests that kept the original data skip the restart in restoreFeed.
     */
    private boolean feedChanged;

    @Before
    public void setUp() throws Exception {
        // The app itself is created later in home(), so each test gets a fresh AppRunner with
        // cleared static fields.
        TestBackend.start();
    }

    @After
    public void restoreFeed() throws Exception {
        // Restarting with the original path returns the next test to unchanged data.
        if (feedChanged) {
            TestBackend.restart(FEED.getPath());
        }
    }

    @Test
    public void edgeCardsMosaicAndChoosersShowTheirContent() throws Exception {
        home();
        assertShows("ch_top", feed(EdgeViewFragment.class));

        // After this tap the test waits for a chooser carousel to become the current fragment.
        app.current().findViewById(R.id.layoutCategory).performClick();
        Fragment topChooser = chooser(ChooserCarouselViewFragment.class);
        assertEquals(Arrays.asList("Outdoor Life", "SPONSORED"), page(topChooser, 2));

        tab(1); // World lands on its chooser list
        RecyclerView rows = chooser(ChooserListViewFragment.class).getView().findViewById(R.id.recyclerView);
        // In the chooser list, the first row shows only the section name and the second shows a
        // channel with its label.
        assertEquals(Arrays.asList("World"), AppRunner.texts(rows.getChildAt(0)));
        assertEquals(Arrays.asList("Europe Insider", "LOCKED"), AppRunner.texts(rows.getChildAt(1)));
        rows.getChildAt(0).performClick();
        assertShows("ch_world", feed(CardViewFragment.class));
        RecyclerView cards = current().getView().findViewById(R.id.recyclerView);
        cards.scrollToPosition(3); // a404, whose cover is 1280x720
        // scrollToPosition only requests the scroll; the holder for position 3 exists after layout
        // runs on the looper, which runUntil drives.
        assertTrue(app.runUntil(() -> cards.findViewHolderForAdapterPosition(3) != null, 10000));
        ImageView cover = cards.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cardFeedImage);
        // The ImageView holds a BitmapDrawable only once the decoded cover has been set, so the
        // test waits for it.
        assertTrue(app.runUntil(() -> cover.getDrawable() instanceof BitmapDrawable, 10000));
        Bitmap decoded = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        // 1280 / 720 is about 1.778; the decoded width divided by the height must be within 0.01
        // of that, so scaling only one side fails.
        assertEquals(1280f / 720, (float) decoded.getWidth() / decoded.getHeight(), 0.01f); // not stretched

        tab(2); // Culture lands on its chooser carousel
        Fragment cultureChooser = chooser(ChooserCarouselViewFragment.class);
        // Page 0 is read last, which leaves the pager on the page that pick then taps.
        assertEquals(Arrays.asList("Festival Special", "LOCKED"), page(cultureChooser, 1));
        assertEquals(Arrays.asList("Culture"), page(cultureChooser, 0));
        pick(cultureChooser, 0);
        assertShows("ch_culture", feed(MosaicViewFragment.class));
    }

    @Test
    public void listAndCarouselShowTheirChannelsArticles() throws Exception {
        // The data is changed before home(), so the app's first fetch already sees the new section
        // order.
        changeFeed(root -> {
            ArrayNode sections = (ArrayNode) root.path("appFeed").path("sections");
            // Traced on six sections s0 to s5: the first move gives s4,s0,s1,s2,s3,s5 and the
            // second gives s3,s4,s0,s1,s2,s5, so sport becomes tab 0 and video tab 1.
            sections.insert(0, sections.remove(4)); // video
            sections.insert(0, sections.remove(4)); // sport
        });
        home();
        tab(0);
        assertShows("ch_sport", feed(ListViewFragment.class));
        tab(1); // Video lands on its chooser carousel
        pick(chooser(ChooserCarouselViewFragment.class), 0);
        assertShows("ch_video", feed(CarouselViewFragment.class));
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land-mdpi")
    public void mosaicOnALandscapeTabletShowsTheChannelsArticles() throws Exception {
        // one article more, so that the channel's last one has a row of its own
        changeFeed(root -> ((ArrayNode) root.path("articles").path("ch_culture")).insertObject(0)
                .put("identifier", "a7001").put("title", "Opening night").put("type", "art")
                .put("content", "Opening.").put("width", 800).put("height", 600));
        home();
        tab(2);
        pick(chooser(ChooserCarouselViewFragment.class), 0);
        Fragment mosaic = feed(MosaicViewFragment.class);
        RecyclerView list = mosaic.getView().findViewById(R.id.recyclerView);
        // With the landscape tablet qualifiers, the mosaic must use the landscape adapter.
        assertTrue(list.getAdapter() instanceof MosaicFragmentLandAdapter);
        assertShows("ch_culture", mosaic);
    }

    @Test
    public void pullToRefreshWithAnExpiredSignatureFetchesANewOneAndReloads() throws Exception {
        // The app loads before the change, so a9001 can appear only after the refresh fetches from
        // the restarted backend.
        home();
        Fragment edge = feed(EdgeViewFragment.class);
        changeFeed(root -> ((ArrayNode) root.path("articles").path("ch_top")).addObject()
                .put("identifier", "a9001").put("title", "Just in from the server").put("type", "art")
                .put("content", "Just in.").put("width", 800).put("height", 600));
        // A stale stored signature forces the reload to obtain a new one, and the assertion below
        // checks that it was replaced.
        PersistentManager.setSignature("expired");

        SwipeRefreshLayout swipe = edge.getView().findViewById(R.id.swip);
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // The spinner calls its listener when its animation ends; no frames are drawn here
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // Up to 20 s is allowed because both the signature fetch and the reload happen before the
        // spinner stops.
        assertTrue(app.runUntil(() -> !swipe.isRefreshing(), 20000));
        assertNotEquals("expired", PersistentManager.getSignature());
        assertTrue(shown(edge).contains("Just in from the server"));
    }

    @Test
    public void aChannelTheServerStillRefusesWithANewSignatureStopsLoadingAndSaysSo() throws Exception {
        // no signature reaches the server for this channel, as for an account without access
        changeFeed(root -> ((ObjectNode) root.path("appFeed").path("sections").get(0).path("channels").get(1))
                .put("url", "{base}/channels/ch_local/articles?access="));
        home();
        app.current().findViewById(R.id.layoutCategory).performClick();
        Fragment chooser = chooser(ChooserCarouselViewFragment.class);
        // Moving to page 1 first ensures that page's fragment exists before pick looks it up.
        page(chooser, 1);
        pick(chooser, 1);
        String message = app.current().getString(R.string.internet_message);
        // All three must hold in one check: the edge feed is current, its spinner has stopped, and
        // the latest toast is the internet message.
        assertTrue(app.runUntil(() -> current() instanceof EdgeViewFragment && current().getView() != null
                && !((SwipeRefreshLayout) current().getView().findViewById(R.id.swip)).isRefreshing()
                && message.equals(ShadowToast.getTextOfLatestToast()), 20000));
    }

    @Test
    public void feedsKeepTheirArticlesThroughTheirFragmentsLifecycle() throws Exception {
        home();
        HomeActivity home = (HomeActivity) app.current();
        // a carousel resumed while its first load runs loads once
        home.setDefaultFragment("carousel");
        Fragment carousel = feed(CarouselViewFragment.class);
        app.runFor(1000);
        ViewPager pager = carousel.getView().findViewById(R.id.pager);
        Field listeners = ViewPager.class.getDeclaredField("mOnPageChangeListeners");
        listeners.setAccessible(true);
        // The carousel must be registered as a page-change listener exactly once; a second
        // registration from a repeated load would make the count 2.
        assertEquals(1, Collections.frequency((List<?>) listeners.get(pager), carousel));

        // it reopens at the article opened last, or at the end of a list that has since shrunk
        pager.setCurrentItem(3, false);
        app.runFor(300);
        ((CarouselFragmentAdapter) pager.getAdapter()).getRegisteredFragment(3).getView().findViewById(R.id.articleIcon).performClick();
        // The start request is kept so its intent can be passed back through receiveResult after
        // the user returns.
        ShadowActivity.IntentForResult opened = shadowOf(home).peekNextStartedActivityForResult();
        assertTrue(app.runUntil(() -> app.current() != home, 10000));
        // Removing indices 4, 3 and 2 from the highest down keeps the positions from shifting:
        // five articles 0 to 4 become 0 and 1.
        changeFeed(root -> {
            ArrayNode top = (ArrayNode) root.path("articles").path("ch_top");
            top.remove(4);
            top.remove(3);
            top.remove(2);
        });
        SignatureManager.getSignature(); // the restarted server knows no signature yet
        ArticleManager.getArticleOfSelectedFeed((Channel) carousel.getArguments().getSerializable("chanel"));
        app.current().onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == home, 10000));
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        // The pager was on item 3; only two articles remain, so it must reopen at the last one,
        // item 1.
        assertTrue(app.runUntil(() -> pager.getAdapter().getCount() == 2, 10000));
        assertEquals(1, pager.getCurrentItem());

        // a mosaic whose view is made again shows its articles again
        home.setDefaultFragment("mosaic");
        Fragment mosaic = feed(MosaicViewFragment.class);
        // Detaching and then reattaching destroys and rebuilds the fragment's view while keeping
        // the fragment; commitNow applies each step immediately.
        home.getSupportFragmentManager().beginTransaction().detach(mosaic).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(mosaic).commitNow();
        assertTrue(shown(feed(MosaicViewFragment.class)).contains("City council approves new park"));

        // cards made without a channel have nothing to refresh
        CardViewFragment cards = new CardViewFragment();
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, cards).commitNow();
        app.runFor(300);
        SwipeRefreshLayout swipe = cards.getView().findViewById(R.id.swip);
        swipe.setRefreshing(true); // pulled
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The test passes if the spinner turns off within 5 s even though there is no channel to
        // load.
        assertTrue(app.runUntil(() -> !swipe.isRefreshing(), 5000));
    }

    /**
     * Each call creates a new AppRunner, which acts as a new app process, and waits up to 30 s for
     * HomeActivity to be on top.
     */
    private void home() {
        app = new AppRunner();
        app.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity, 30000));
    }

    /**
     * i is the child index in tabContainer, so reordering the feed's sections changes which tab
     * holds which section.
     */
    private void tab(int i) {
        ViewGroup tabs = app.current().findViewById(R.id.tabContainer);
        tabs.getChildAt(i).performClick();
    }

    /**
     * This assumes the top activity is HomeActivity; any other activity fails the cast.
     */
    private Fragment current() {
        return ((HomeActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Fragment transactions and view creation run on the looper, so the test waits until the type
     * matches and the view exists.
     */
    private Fragment chooser(Class<? extends Fragment> type) {
        assertTrue(app.runUntil(() -> type.isInstance(current()) && current().getView() != null, 10000));
        return current();
    }

    /** Swipes the chooser carousel to a page and returns the title and labels it shows. */
    private List<String> page(Fragment chooser, int position) {
        ViewPager pager = chooser.getView().findViewById(R.id.chooser_pager);
        pager.setCurrentItem(position, false);
        // Running the looper for 200 ms lets the pager lay out the selected page before its texts
        // are read.
        app.runFor(200);
        return AppRunner.texts(chooser.getView());
    }

    /**
     * getRegisteredFragment needs a page fragment at that position, so the pager must already be
     * on or near it.
     */
    private void pick(Fragment chooser, int position) {
        ViewPager pager = chooser.getView().findViewById(R.id.chooser_pager);
        ((ChooserCarouselViewAdapter) pager.getAdapter()).getRegisteredFragment(position).getView()
                .findViewById(R.id.articleIcon).performClick();
    }

    /** Waits until the feed fragment of the given type is on screen with its articles. */
    private Fragment feed(Class<? extends Fragment> type) {
        // A feed counts as loaded when its RecyclerView adapter has items, or, for layouts with a
        // ViewPager instead, when its pager adapter has pages.
        assertTrue(app.runUntil(() -> {
            Fragment f = current();
            if (!type.isInstance(f) || f.getView() == null) {
                return false;
            }
            RecyclerView list = f.getView().findViewById(R.id.recyclerView);
            ViewPager pager = f.getView().findViewById(R.id.pager);
            return list != null ? list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                    : pager.getAdapter() != null && pager.getAdapter().getCount() > 0;
        }, 20000));
        // The looper gets another 200 ms after the first items appear before the fragment is
        // returned.
        app.runFor(200);
        return current();
    }

    private void assertShows(String channel, Fragment feed) throws Exception {
        List<String> titles = new ArrayList<>();
        // containsAll allows the feed to show extra texts, such as labels, beyond the titles
        // listed.
        for (JsonNode article : mapper.readTree(FEED).path("articles").path(channel)) {
            titles.add(article.get("title").asText());
        }
        Set<String> shown = shown(feed);
        assertTrue(feed + " shows " + shown, shown.containsAll(titles));
    }

    /** The texts the feed shows while a user scrolls (or pages) through it. */
    private Set<String> shown(Fragment feed) {
        // A LinkedHashSet keeps texts in first-seen order and drops rows read again after a scroll
        // step.
        Set<String> seen = new LinkedHashSet<>(AppRunner.texts(feed.getView()));
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        if (list != null) {
            while (list.canScrollVertically(1)) {
                // Scrolling half a height at a time makes each read overlap the last, so no row is
                // skipped; the loop stops when the list cannot scroll further down.
                list.scrollBy(0, list.getHeight() / 2);
                app.runFor(50);
                seen.addAll(AppRunner.texts(list));
            }
        } else {
            ViewPager pager = feed.getView().findViewById(R.id.pager);
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                app.runFor(100);
                seen.addAll(AppRunner.texts(feed.getView()));
            }
        }
        return seen;
    }

    /** A finger dragging down from the top of the view. */
    private static void pull(View view) {
        // The gesture goes down at y 20, makes ten moves of 80 px each 20 ms apart to y 820, then
        // lifts at 220 ms, an 800 px drag.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, 20 + i * 80, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 820, 0));
    }

    /** Restarts the backend replacement with a changed copy of its data file. */
    private void changeFeed(Consumer<ObjectNode> change) throws Exception {
        // Each call parses the original file again, so changes from earlier calls in a test do not
        // accumulate.
        ObjectNode root = (ObjectNode) mapper.readTree(FEED);
        change.accept(root);
        File file = File.createTempFile("feed", ".json");
        file.deleteOnExit();
        mapper.writeValue(file, root);
        // The flag is set before the restart, so restoreFeed still resets the backend if the
        // restart throws.
        feedChanged = true;
        TestBackend.restart(file.getPath());
    }
}
