/*
 * Runs the whole app on a simulated device against a test backend to check opening, saving,
 * unsaving, sharing and clipping articles in each feed layout, in the Saved tab and in the reader.
 * Each test starts the backend and a fresh runner, launches the home screen and waits until a feed
 * shows rows. It then finds views by their shown text and walks up from a title to the nearest
 * view that passes a test, so the same steps work in every layout. A save is checked three ways:
 * by the icon's drawable resource, by the local database, and by the server's list after the
 * started services are run by hand. The helpers share the runner and read the current activity
 * from it, so each step waits for the screen it needs before the next one acts.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.CardFragmentAdapter;
import com.torritra.core.adapters.ListFragmentAdapter;
import com.torritra.core.adapters.WebViewPagerAdapter;
import com.torritra.core.constants.AppConstants;
import com.torritra.core.database.CoreAppDatabase;
import com.torritra.core.dialogfragment.CustomDialog;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.LoginAndRegistrationManger;
import com.torritra.core.manager.ParseManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.manager.WebServiceManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.requestmodel.SaveArticleRequestData;
import com.torritra.core.service.SaveAndNotSavedArticleIntentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * Fixes the screen at 360 by 640 dp so the rows each test scrolls through lay out the same way on
 * every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReadAndSaveTest {

    /**
     * A view that opens an article is anything clickable whose id entry name mentions neither Save
     * nor Share. A row or cover matches but its icons don't, and a clickable view with no id still
     * counts because its name is empty.
     */
    private static final Predicate<View> OPENS = v -> v.hasOnClickListeners() && !name(v).matches(".*(Save|Share).*");
    /**
     * Save and share icons are told apart only by the resource entry name of their id, so a view
     * without an id never matches either.
     */
    private static final Predicate<View> SAVE = v -> name(v).contains("Save");
    private static final Predicate<View> SHARE = v -> name(v).contains("Share");
    /**
     * Counts sign-ups in this process; together with the nanosecond clock it keeps each test's
     * e-mail distinct, so each test logs in with a new account.
     */
    private static int readers;

    /**
     * The running app; every helper reads the current activity from it and moves its clock with
     * runFor and runUntil.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the runner is made, so the app launched later reaches it from
        // its first request.
        TestBackend.start();
        app = new AppRunner();
    }

    @Test
    public void opensArticleFromEachLayoutLeavingOutHeadersSwipesAndGoesBack() throws Exception {
        HomeActivity home = startHome();
        // the Top section's "Local" channel, an edge feed, through the channel chooser
        home.findViewById(R.id.layoutCategory).performClick();
        // Waits for the chooser's carousel to be resumed, not just added, then lets the clock run
        // so its pages exist before page 1 is looked up by its position argument.
        assertTrue(app.runUntil(() -> fragment("ChooserCarouselViewFragment") != null && fragment("ChooserCarouselViewFragment").isResumed(), 10000));
        app.runFor(500);
        page(fragment("ChooserCarouselViewFragment"), 1).getView().findViewById(R.id.articleIcon).performClick();
        // Edge is the layout home starts with, so only the other four are switched to, each on the
        // same home activity.
        for (String layout : new String[] {"edge", "cards", "list", "mosaic", "carousel"}) {
            if (!layout.equals("edge")) {
                home.setDefaultFragment(layout); // as a section of that layout shows its channel
            }
            loaded();
            open("Library extends opening hours");
            WebViewActivity reader = reader();
            ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
            // Three pages with a203 in the middle: the steps below show index 2 loads a204 and
            // index 0 gives a202, so the pager holds the tapped article's neighbours in feed
            // order.
            assertEquals(layout, 3, pager.getAdapter().getCount()); // without the header row
            assertEquals(layout, "a203", reader.getModel().getIdentifier());
            // Nothing is saved in this test, so the page comes from the server rather than from an
            // offline copy.
            assertEquals(AppConstants.SERVER_URL + "/pages/a203.html", shownPage(reader));
            assertEquals("Local", ((TextView) reader.findViewById(R.id.textViewScreenLabel)).getText().toString());
            pager.setCurrentItem(2, false); // swiped to the next one
            app.runFor(300);
            assertEquals(AppConstants.SERVER_URL + "/pages/a204.html", shownPage(reader));
            pager.setCurrentItem(0, false);
            app.runFor(300);
            assertEquals("a202", reader.getModel().getIdentifier());
            // Back must land on the same home instance, since the next pass switches that
            // instance's layout.
            reader.onBackPressed();
            assertTrue(layout, app.runUntil(() -> app.current() == home, 10000));
        }
    }

    @Test
    public void savesAndUnsavesFromEachLayoutAndTheReaderAndTheServiceUploadsIt() throws Exception {
        // Logs in before launching, so the stored token is there for the services and for
        // serverSaved.
        logIn();
        HomeActivity home = startHome();
        // Each pick is a layout, the article id and the title it shows; carousel and list use a104
        // rather than a102.
        String[][] picks = {{"edge", "a102", "City council approves new park"}, {"cards", "a102", "City council approves new park"},
                {"carousel", "a104", "Heatwave expected this weekend"}, {"list", "a104", "Heatwave expected this weekend"},
                {"mosaic", "a102", "City council approves new park"}};
        for (String[] pick : picks) {
            if (!pick[0].equals("edge")) {
                home.setDefaultFragment(pick[0]);
            }
            loaded();
            // The carousel shows one article at a time, so it is swiped to the title before the
            // save icon near it can be found.
            if (fragment("CarouselViewFragment") != null) {
                carouselTo(pick[2]);
            }
            // Kept so the test can check that saving changes the icon and unsaving puts back
            // exactly this one.
            int unsavedIcon = icon(near(pick[2], SAVE));
            toggleSave(pick[1], near(pick[2], SAVE), true);
            assertNotEquals(pick[0], unsavedIcon, icon(near(pick[2], SAVE)));
            // The save only reaches the server and writes the offline copy once the started
            // services run here.
            runStartedServices();
            assertEquals(pick[0], Arrays.asList(pick[1]), serverSaved()); // with the unsave made before
            // The copy folder holds the page, its stylesheet, its script and a picture named after
            // the article; for a102 that is a102.html and a102.png under archive/articlea102.
            for (String file : new String[] {pick[1] + ".html", "article.css", "article.js", pick[1] + ".png"}) {
                assertTrue(pick[0] + " " + file, new File(offlineCopy(pick[1]), file).isFile());
            }
            // The unsave removes the copy at once, but its upload waits for the next service run,
            // which the next pick's save triggers.
            toggleSave(pick[1], near(pick[2], SAVE), false);
            assertEquals(pick[0], unsavedIcon, icon(near(pick[2], SAVE)));
            assertFalse(offlineCopy(pick[1]).exists());
        }
        open("Rail strike called off"); // not saved before: the unsave on the same page leaves no saved row
        WebViewActivity reader = reader();
        View save = reader.findViewById(R.id.imageViewSaveArticle);
        int unsavedIcon = icon(save);
        // The reader's own save icon goes through the same toggle and swaps its icon the same way.
        toggleSave("a103", save, true);
        assertNotEquals(unsavedIcon, icon(save));
        runStartedServices();
        assertEquals(Arrays.asList("a103"), serverSaved());
        toggleSave("a103", save, false);
        assertEquals(unsavedIcon, icon(save));
        reader.onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == home, 10000));
        savedTab();
        runStartedServices(); // the next sync, which the Saved tab starts, sends the unsave
        assertEquals(Arrays.asList(), serverSaved());
    }

    @Test
    public void savedTabSyncsWithTheServerRefreshesOpensUnsavesAndSaysWhenEmpty() throws Exception {
        // The only text an empty Saved tab shows.
        String noItems = RuntimeEnvironment.getApplication().getString(R.string.no_saved_items);
        logIn();
        onServer("/articles/a402/save", 0); // saved on another device
        onServer("/articles/a702/save", 0);
        HomeActivity home = startHome();
        home.setDefaultFragment("cards");
        // Kept to check later that filling the Saved tab leaves the feed's own adapter alone.
        RecyclerView.Adapter<?> cards = ((RecyclerView) loaded().getView().findViewById(R.id.recyclerView)).getAdapter();
        Fragment saved = savedTab();
        assertEquals(Arrays.asList(noItems), AppRunner.texts(saved.getView())); // before the sync
        // Runs the sync the Saved tab started, so the local database gets the two articles saved
        // elsewhere.
        runStartedServices();
        ((SwipeRefreshLayout.OnRefreshListener) saved).onRefresh(); // pulled
        app.runFor(1000);
        // a702, saved second on the server, is listed above a402.
        assertEquals(Arrays.asList("A museum reopens its doors", "Summit ends with climate pledge"), AppRunner.texts(saved.getView()));
        RecyclerView list = (RecyclerView) saved.getView().findViewById(R.id.recyclerView);
        assertTrue(list.getAdapter() instanceof CardFragmentAdapter); // the layout the server gives
        assertTrue(cards.getItemCount() >= 5); // the feed's cards keep their own five articles
        // The sync also makes the offline copy of an article saved on another device.
        assertTrue(new File(offlineCopy("a402"), "a402.html").isFile());
        open("Summit ends with climate pledge");
        WebViewActivity reader = reader();
        // An article opened from the Saved tab is labelled Saved, not with its channel's name.
        assertEquals("Saved", ((TextView) reader.findViewById(R.id.textViewScreenLabel)).getText().toString());
        reader.onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == home, 10000));

        onServer("/articles/a402", 2); // unsaved on another device
        // Opening the tab again starts a fresh sync, which picks up the unsave made elsewhere.
        saved = savedTab();
        runStartedServices();
        ((SwipeRefreshLayout.OnRefreshListener) saved).onRefresh();
        app.runFor(1000);
        assertEquals(Arrays.asList("A museum reopens its doors"), AppRunner.texts(saved.getView()));
        // An unsave from the Saved tab drops its row at once, before any sync runs.
        toggleSave("a702", near("A museum reopens its doors", SAVE), false);
        assertEquals(Arrays.asList(noItems), AppRunner.texts(saved.getView()));
        savedTab();
        runStartedServices();
        // Opening the tab started the sync that uploads the unsave, so the server's list ends
        // empty.
        assertEquals(Arrays.asList(), serverSaved());
    }

    @Test
    public void savedTabFollowsItsLayoutOpensWhileReloadingAndEmptiesAfterAnUnsaveInTheReader() throws Exception {
        logIn();
        onServer("/articles/a702/save", 0);
        HomeActivity home = startHome();
        loaded();
        Fragment saved = savedTab();
        runStartedServices();
        RecyclerView list = (RecyclerView) saved.getView().findViewById(R.id.recyclerView);
        for (String layout : new String[] {"cards", "list", "cards"}) {
            PersistentManager.setSaveItemLayout(layout); // as a sync brings it
            ((SwipeRefreshLayout.OnRefreshListener) saved).onRefresh();
            app.runFor(1000);
            // Only the list layout gives a ListFragmentAdapter; going back to cards checks the
            // switch works both ways.
            assertEquals(layout, layout.equals("list"), list.getAdapter() instanceof ListFragmentAdapter);
            assertEquals(layout, Arrays.asList("A museum reopens its doors"), AppRunner.texts(saved.getView()));
        }

        ShadowActivity.IntentForResult opened;
        synchronized (CoreAppDatabase.getInstance()) { // a reload still reading the database
            ((SwipeRefreshLayout.OnRefreshListener) saved).onRefresh();
            // Real time rather than the runner's clock, giving a reload that runs in the
            // background time to reach the lock held above.
            Thread.sleep(500);
            near("A museum reopens its doors", OPENS).performClick();
            opened = lastStarted();
            // The tap still starts the reader with the article in its extra while the reload is
            // stuck.
            assertNotNull(opened.intent.getSerializableExtra("feed_artical"));
        }
        WebViewActivity reader = reader();
        toggleSave("a702", reader.findViewById(R.id.imageViewSaveArticle), false);
        reader.onBackPressed();
        assertTrue(app.runUntil(() -> app.current() == home, 10000));
        // Hands home the result of the reader it started, with that same intent, as when the
        // reader closes; this reload runs freely and finds nothing saved.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_OK, null);
        app.runFor(1000);
        assertEquals(Arrays.asList(home.getString(R.string.no_saved_items)), AppRunner.texts(saved.getView()));
    }

    @Test
    public void offlineOnlyArticlesWithACopyCanBeOpenedAndOpenFromTheirCopy() throws Exception {
        logIn();
        startHome();
        Fragment edge = loaded();
        toggleSave("a102", near("City council approves new park", SAVE), true);
        toggleSave("a105", near("Watch: the week in two minutes", SAVE), true);
        runStartedServices();
        // a105 is listed before a102 because it was saved later.
        assertEquals(Arrays.asList("a105", "a102"), serverSaved());
        assertFalse(offlineCopy("a105").exists()); // no copy of a video
        toggleSave("a104", near("Heatwave expected this weekend", SAVE), true); // its copy is not made yet
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline when it refreshes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ((SwipeRefreshLayout.OnRefreshListener) edge).onRefresh();
        app.runFor(1000);
        // Each of these lacks a usable copy and is dimmed to half and made unclickable: a103 was
        // never saved, a104's copy was never made because no service ran after its save, and a105
        // is a video.
        for (String title : new String[] {"Rail strike called off", "Heatwave expected this weekend", "Watch: the week in two minutes"}) {
            View row = near(title, OPENS);
            assertEquals(title, 0.5f, row.getAlpha(), 0f);
            assertFalse(title, row.isClickable());
        }
        View row = near("City council approves new park", OPENS);
        assertEquals(1f, row.getAlpha(), 0f);
        assertTrue(row.isClickable());
        row.performClick();
        WebViewActivity reader = reader();
        // Offline, the reader loads the page file from the saved copy instead of the server
        // address.
        assertEquals("file://" + offlineCopy("a102") + "/a102.html", shownPage(reader));
        ((ViewPager) reader.findViewById(R.id.pager)).setCurrentItem(2, false); // read on to the one without a copy
        app.runFor(300);
        // Back on the feed a refresh draws the rows again with the current copies.
        reader.onBackPressed();
        ((SwipeRefreshLayout.OnRefreshListener) edge).onRefresh();
        app.runFor(1000);
        // Reading on to a104 offline didn't make its copy, so its row stays dimmed.
        assertEquals(0.5f, near("Heatwave expected this weekend", OPENS).getAlpha(), 0f);
    }

    @Test
    public void carouselPagesFollowTheListASaveReturns() throws Exception {
        logIn();
        startHome().setDefaultFragment("carousel");
        loaded();
        carouselTo("Heatwave expected this weekend");
        toggleSave("a104", near("Heatwave expected this weekend", SAVE), true);
        carouselTo("City council approves new park");
        toggleSave("a102", near("City council approves new park", SAVE), true);
        // Both copies are written here, before the network goes away.
        runStartedServices();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        carouselTo("Heatwave expected this weekend");
        toggleSave("a104", near("Heatwave expected this weekend", SAVE), false); // the pages are drawn again, offline
        Fragment carousel = fragment("CarouselViewFragment");
        // Offline the carousel draws the cover of a page with a copy at full alpha and one without
        // at 0.3, not the 0.5 the list rows use.
        assertEquals(1f, page(carousel, 1).getView().findViewById(R.id.articleIcon).getAlpha(), 0f); // saved with its copy
        assertEquals(0.3f, page(carousel, 2).getView().findViewById(R.id.articleIcon).getAlpha(), 0f); // not saved
    }

    @Test
    public void aTapWhileTheListIsRebuiltIsDropped() throws Exception {
        HomeActivity home = startHome();
        RecyclerView list = (RecyclerView) loaded().getView().findViewById(R.id.recyclerView);
        View row = near("Rail strike called off", OPENS);
        // After this call the adapter's positions are unknown until the next layout pass.
        list.getAdapter().notifyDataSetChanged(); // as a refresh does
        row.performClick(); // before the next layout gives the row its position again
        app.runFor(300);
        // Still on home after 300 ms, so the stale tap started no reader.
        assertTrue(app.current() == home);
    }

    @Test
    public void sharesTheLinkAndClipsAPartToTheGalleryOrToShare() throws Exception {
        startHome();
        loaded();
        open("Rail strike called off");
        WebViewActivity reader = reader();
        reader.findViewById(R.id.imageViewShareArticle).performClick();
        // The share goes through a chooser: the send intent itself is carried in the started
        // intent's EXTRA_INTENT.
        Intent share = lastStarted().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.SERVER_URL + "/pages/a103.html", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rail strike called off", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Clipping shows a dialog offering to store the part or share it.
        CustomDialog dialog = clip(reader);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.saveImageInGallery).performClick();
        // The picture goes into a folder named after the app inside the public DCIM folder;
        // exactly one file must be there and it must decode.
        File[] gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                reader.getString(R.string.app_name)).listFiles();
        assertEquals(1, gallery.length);
        assertNotNull(BitmapFactory.decodeFile(gallery[0].getPath()));
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());

        // A second clip, shared this time as a JPEG whose stream points at a file that exists.
        clip(reader).findViewById(R.id.shareImage).performClick();
        share = lastStarted().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());

        new File(reader.getExternalFilesDir(null), "tempo/screenshot.png").mkdirs(); // no screenshot can be written
        reader.findViewById(R.id.imageViewCrop).performClick();
        app.runFor(300);
        // The failed write ends in the general error toast instead of the crop screen.
        assertEquals(reader.getString(R.string.some_error_occurred), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void videoArticleOpensThePlayerWithItsUrlAndEndsBackOnTheFeed() throws Exception {
        HomeActivity home = startHome();
        loaded();
        near("Watch: the week in two minutes", OPENS).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof PlayOnlineVideo, 10000));
        // The player's video view is found by type in its window.
        VideoView video = (VideoView) find(app.current().getWindow().getDecorView(), v -> v instanceof VideoView);
        assertEquals(AppConstants.SERVER_URL + "/videos/a105.mp4", shadowOf(video).getVideoURIString());
        shadowOf(video).getOnCompletionListener().onCompletion(null); // played to the end
        // The finished video closes the player and leaves home on top.
        assertTrue(app.runUntil(() -> app.current() == home, 10000));
    }

    @Test
    public void lockedChannelsArticlesCannotBeSavedSharedClippedOrCommentedOn() throws Exception {
        logIn();
        HomeActivity home = startHome();
        loaded();
        ((ViewGroup) home.findViewById(R.id.tabContainer)).getChildAt(1).performClick(); // World lands on its channel list
        // Waits for the channel list to show the channel's title before tapping it.
        assertTrue(app.runUntil(() -> titled("Europe Insider") != null, 10000));
        near("Europe Insider", OPENS).performClick();
        loaded();
        // Kept to prove by identity that none of the taps below starts a screen.
        ShadowActivity.IntentForResult started = lastStarted();
        near("Inside the budget negotiations", SAVE).performClick();
        // A fully locked channel answers both save and share with the same locked message.
        assertEquals(home.getString(R.string.feed_locked_msg), alert());
        near("Inside the budget negotiations", SHARE).performClick();
        assertEquals(home.getString(R.string.feed_locked_msg), alert());

        // a locked channel with free minutes opens its articles, but they stay its own
        home.findViewById(R.id.layoutCategory).performClick();
        assertTrue(app.runUntil(() -> titled("Asia Today") != null, 10000));
        near("Asia Today", OPENS).performClick();
        loaded();
        near("Markets open higher", SAVE).performClick();
        // A channel with free minutes gives a separate message for each action.
        assertEquals(home.getString(R.string.msg_for_unable_to_save), alert());
        near("Markets open higher", SHARE).performClick();
        assertEquals(home.getString(R.string.msg_for_unable_to_share), alert());
        assertTrue(started == lastStarted()); // no share sheet
        open("Markets open higher");
        WebViewActivity reader = reader();
        started = lastStarted();
        // Icons and messages pair by index: the icon at i must show the message at i.
        int[] icons = {R.id.imageViewSaveArticle, R.id.imageViewShareArticle, R.id.imageViewCrop, R.id.imageViewComment};
        int[] messages = {R.string.msg_for_unable_to_save, R.string.msg_for_unable_to_share, R.string.msg_for_unable_to_crop,
                R.string.msg_for_unable_to_comment};
        for (int i = 0; i < icons.length; i++) {
            reader.findViewById(icons[i]).performClick();
            assertEquals(reader.getString(messages[i]), alert());
        }
        app.runFor(500);
        assertTrue(started == lastStarted()); // no share sheet, crop screen or comments
        // None of the refused saves reached the local database.
        assertEquals(Arrays.asList(), dbSaved());
    }

    /**
     * Launches the app and waits up to 30 s of the runner's clock for home, which the other
     * helpers then cast app.current() to.
     */
    private HomeActivity startHome() {
        app.launch();
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity, 30000));
        return (HomeActivity) app.current();
    }

    /** Signs a new reader up through the app's own log-in path. */
    private static void logIn() throws Exception {
        LoginAndRegistrationManger.signUpWithEmailId("reader" + System.nanoTime() + (readers++) + "@example.org", "secret1");
    }

    /** Calls the server for the logged-in reader, as another of the reader's devices would. */
    private static void onServer(String path, int method) throws Exception {
        // The save request body carries the stored token and user id; they go both into the query
        // string and into the JSON body.
        SaveArticleRequestData reader = new SaveArticleRequestData();
        reader.setAuth_token(PersistentManager.getAuthToken());
        reader.setUser_id(String.valueOf(PersistentManager.getUserId()));
        // The method number is passed through as given, with a 30 s timeout.
        WebServiceManager.callWebService(AppConstants.SERVER_URL + path + "?auth_token=" + reader.getAuth_token()
                + "&user_id=" + reader.getUser_id(), ParseManager.prepareJsonRequest(reader), method, 30000);
    }

    /** Runs the article services the app started, as the device would (Robolectric starts none itself). */
    private static void runStartedServices() {
        Intent intent;
        // Each started intent is taken off the queue, so services of any other class are dropped
        // rather than left for a later call.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(SaveAndNotSavedArticleIntentService.class.getName())) {
                // Creating the service, handling the intent and destroying it runs the service's
                // work on this thread before the call returns.
                Robolectric.buildIntentService(SaveAndNotSavedArticleIntentService.class, intent).create().handleIntent().destroy();
            }
        }
    }

    private static List<String> serverSaved() throws Exception {
        // The ids in the order the server lists them, which tests compare as whole lists.
        return ids(ArticleManager.getSaveArticlesFromServer().getSavedArticls());
    }

    private static List<String> dbSaved() throws Exception {
        return ids(DBManager.getSavedArticleFromDB());
    }

    /**
     * Keeps the given order; an empty list gives an empty list.
     */
    private static List<String> ids(List<ArticleModel> articles) {
        List<String> ids = new ArrayList<>();
        for (ArticleModel article : articles) {
            ids.add(article.getIdentifier());
        }
        return ids;
    }

    private static File offlineCopy(String id) {
        // The folder name is article followed by the id, under the app's external files folder.
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "archive/article" + id);
    }

    private static int icon(View image) {
        // Compares icons by the resource the drawable was made from, so tests needn't know which
        // icon means saved.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** Taps a save icon and waits until the save's progress dialog closes, and checks the database. */
    private void toggleSave(String id, View saveIcon, boolean saved) throws Exception {
        saveIcon.performClick();
        // Taken right after the tap, so the dialog the tap shows is the one waited on.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(id, app.runUntil(() -> !progress.isShowing(), 10000));
        // A short extra run lets the database write finish after the dialog closes.
        app.runFor(100);
        // The expected state after the tap: true means the article must now be in the database.
        assertEquals(id, saved, dbSaved().contains(id));
    }

    private Fragment fragment(String tag) {
        return ((HomeActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Waits until the feed on screen shows its articles. */
    private Fragment loaded() {
        // Carousels hold their rows in a pager and other layouts in a recycler view; the feed
        // counts as loaded once that holder has a child.
        assertTrue(app.runUntil(() -> {
            View feed = feed() == null ? null : feed().getView();
            View rows = feed == null ? null : feed.findViewById(feed.findViewById(R.id.pager) != null ? R.id.pager : R.id.recyclerView);
            return rows instanceof ViewGroup && ((ViewGroup) rows).getChildCount() > 0;
        }, 20000));
        app.runFor(300);
        return feed();
    }

    private Fragment feed() {
        return ((HomeActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Taps the fourth tab and waits until the Saved fragment has a view.
     */
    private Fragment savedTab() {
        ((ViewGroup) app.current().findViewById(R.id.tabContainer)).getChildAt(3).performClick();
        assertTrue(app.runUntil(() -> fragment("SaveItemFragment") != null && fragment("SaveItemFragment").getView() != null, 10000));
        app.runFor(500);
        return fragment("SaveItemFragment");
    }

    /** The page fragment of a carousel (of articles or of channels) made for the given position. */
    private static Fragment page(Fragment carousel, int position) {
        for (Fragment f : carousel.getChildFragmentManager().getFragments()) {
            // Integer.equals matches only an Integer argument of that value, so a missing argument
            // or another type never matches.
            if (f != null && f.getArguments() != null && Integer.valueOf(position).equals(f.getArguments().get("position"))) {
                return f;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** Swipes the article carousel to the article with this title, as its footer shows it. */
    private void carouselTo(String title) {
        ViewPager pager = (ViewPager) fragment("CarouselViewFragment").getView().findViewById(R.id.pager);
        // Checks for the title before each move, so a page already showing it is kept; if none
        // shows it the pager stays on its last page and nothing fails here.
        for (int i = 0; i < pager.getAdapter().getCount() && titled(title) == null; i++) {
            pager.setCurrentItem(i, false);
            app.runFor(300);
        }
    }

    /** Taps the article in whichever layout shows it. */
    private void open(String title) {
        Fragment carousel = fragment("CarouselViewFragment");
        // A carousel fragment that is present but not visible is passed over and the title is
        // looked for in the list instead.
        if (carousel != null && carousel.isVisible()) {
            carouselTo(title);
            ViewPager pager = (ViewPager) carousel.getView().findViewById(R.id.pager);
            page(carousel, pager.getCurrentItem()).getView().findViewById(R.id.articleIcon).performClick();
        } else {
            near(title, OPENS).performClick();
        }
    }

    private WebViewActivity reader() {
        assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 10000));
        app.runFor(500);
        return (WebViewActivity) app.current();
    }

    /** The address the reader's current page loaded. */
    private static String shownPage(WebViewActivity reader) {
        ViewPager pager = (ViewPager) reader.findViewById(R.id.pager);
        // The adapter hands back the fragment at the current index; that page's root view is the
        // WebView.
        View page = ((WebViewPagerAdapter) pager.getAdapter()).getCurrentFragment(pager.getCurrentItem()).getView();
        return shadowOf((WebView) page).getLastLoadedUrl();
    }

    /** The last screen the app asked for (another app's too: a share sheet, the crop screen). */
    private static ShadowActivity.IntentForResult lastStarted() {
        // Peeks without taking the intent off the queue, so two calls with nothing started in
        // between give the same object, which the locked-channel test compares by identity.
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
    }

    /** Clips the reader's page: the crop screen gets its picture and hands back the part chosen. */
    private CustomDialog clip(WebViewActivity reader) {
        reader.findViewById(R.id.imageViewCrop).performClick();
        ShadowActivity.IntentForResult crop = lastStarted();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3006, crop.requestCode);
        assertTrue(new File(crop.intent.getData().getPath()).isFile());
        // A 120 by 80 picture returned in the data extra plays the part the crop screen would hand
        // back.
        Bitmap part = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        shadowOf(reader).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", part));
        app.runFor(300);
        // The dialog the result shows, which the caller taps.
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    /** The message of the alert on screen, which is then closed. */
    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The texts are read before the dismiss, and the message must be the first text in the
        // dialog.
        List<String> texts = AppRunner.texts(dialog.getWindow().getDecorView());
        dialog.dismiss();
        return texts.get(0);
    }

    private View titled(String title) {
        // Matches the whole text exactly, so a title that only contains the words is not found.
        return find(app.current().getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().equals(title));
    }

    /** The shown view nearest the article's title that passes the test (its row, cover or icon). */
    private View near(String title, Predicate<View> test) {
        // Scrolls the first shown recycler view one position at a time until the title appears, so
        // rows off screen get bound; without a recycler view it only looks once.
        View list = find(app.current().getWindow().getDecorView(), v -> v instanceof RecyclerView);
        for (int i = 0; titled(title) == null && list != null && i < ((RecyclerView) list).getAdapter().getItemCount(); i++) {
            ((RecyclerView) list).scrollToPosition(i);
            app.runFor(100);
        }
        View titleView = titled(title);
        assertNotNull(title, titleView);
        // Searches each ancestor's whole subtree in turn, so the match closest to the title wins:
        // its own row before a neighbour row.
        for (View v = titleView; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            View found = find(v, test);
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("nothing near " + title);
    }

    private static View find(View view, Predicate<View> test) {
        // A hidden view and everything under it are skipped, even when it passes the test; shown
        // views are searched depth first in child order.
        if (!view.isShown() || test.test(view)) {
            return view.isShown() ? view : null;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String name(View v) {
        try {
            // A view with no id, or an id that has no resource entry and makes the lookup throw,
            // gets an empty name.
            return v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
