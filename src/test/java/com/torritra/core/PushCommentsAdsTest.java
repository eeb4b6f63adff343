/*
 * Robolectric tests for push registration and notifications, saving an article from a
 * notification, the comments screen, native ad rows in the card list, and the offline toast. push
 * delivers a payload as a broadcast to the app's receiver, and notification picks the posted
 * notification by its text. Robolectric records started services without running them, so
 * runServices drains that queue and runs each matching IntentService in turn. The registration
 * test counts requests to the registration path by installing a JVM-wide ProxySelector, which it
 * restores afterwards.
 */
package com.torritra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gigya.socialize.android.GSPluginFragment;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.torritra.core.activities.GigyaCommentActivity;
import com.torritra.core.activities.HomeActivity;
import com.torritra.core.activities.PlayOnlineVideo;
import com.torritra.core.activities.WebViewActivity;
import com.torritra.core.adapters.CardFragmentAdapter;
import com.torritra.core.constants.AppConstants;
import com.torritra.core.dialogfragment.EmailLoginDialogFragment;
import com.torritra.core.dialogfragment.FacebookLoginDialogFragment;
import com.torritra.core.fragments.CardViewFragment;
import com.torritra.core.handler.AdsHandler;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.PersistentManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.receiver.GCMBroadcastReceiver;
import com.torritra.core.service.PushNotificationService;
import com.torritra.core.service.ShowPushNotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PushCommentsAdsTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * Created in setUp after the backend starts, giving each test a fresh runner.
     */
    private AppRunner app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        app = new AppRunner();
    }

    /** The token is registered at the first start and stored; a second start with the same token sends nothing. */
    @Test
    public void registersPushTokenOnceAtStart() throws Exception {
        List<URI> requests = new CopyOnWriteArrayList<>();
        // The default selector is JVM-wide, so the original is kept and restored in finally,
        // otherwise later tests would inherit the recorder.
        ProxySelector system = ProxySelector.getDefault();
        // sees every address the app's HTTP connections go to, and lets them through unchanged
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Java's URL connections ask the default selector for each address, so this
                // records it; returning NO_PROXY keeps the connection direct.
                requests.add(uri);
                return Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            app.launch();
            // Getting and registering the token happens in PushNotificationService, which only
            // runs here when run explicitly.
            runServices(PushNotificationService.class);
            String token = PersistentManager.getGSMToken();
            assertNotNull(token);
            assertEquals(1, registrations(requests));
            // A second start finds the stored token unchanged, so the registration count must stay
            // at one.
            app.launch();
            runServices(PushNotificationService.class);
            assertEquals(token, PersistentManager.getGSMToken());
            assertEquals(1, registrations(requests));
        } finally {
            ProxySelector.setDefault(system);
        }
    }

    /** Article, video, url and text pushes each show a notification that opens what it names. */
    @Test
    public void pushShowsNotificationThatOpensItsTarget() throws Exception {
        push(articlePush("Read this", "a102", "art", AppConstants.SERVER_URL + "/pages/a102.html"));
        push(articlePush("Watch this", "a1301", "vid", AppConstants.SERVER_URL + "/videos/a1301.mp4"));
        push("{\"alert\":\"See the site\",\"url\":\"http://news.example/today\"}");
        push("{\"alert\":\"Just so you know\"}");
        // One notification per push: article, video, url and plain alert.
        assertEquals(4, shadowOf(notificationManager()).getAllNotifications().size());

        // A plain alert has nothing to open, so it has no content intent.
        assertNull(notification("Just so you know").contentIntent);

        notification("See the site").contentIntent.send();
        // The url push opens a view intent, captured as the next activity started on the
        // application.
        Intent view = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://news.example/today"), view.getData());

        notification("Read this").contentIntent.send();
        assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 30000));
        // "feed_artical" is the app's own extra key; the reader receives a list whose first item
        // is the pushed article.
        ArrayList<?> articles = (ArrayList<?>) app.current().getIntent().getSerializableExtra("feed_artical");
        assertEquals("a102", ((ArticleModel) articles.get(0)).getIdentifier());

        notification("Watch this").contentIntent.send();
        assertTrue(app.runUntil(() -> app.current() instanceof PlayOnlineVideo, 30000));
        assertEquals(AppConstants.SERVER_URL + "/videos/a1301.mp4", app.current().getIntent().getStringExtra("VIDEO_URL"));
    }

    /**
     * Save on a notification while logged out leads through DemoActivity to the log-in dialog, and
     * the article is saved with its copy once the user has signed up; logged in, Save saves at once.
     */
    @Test
    public void saveFromNotificationSavesTheArticleWithItsCopy() throws Exception {
        push(articlePush("Park news", "a102", "art", AppConstants.SERVER_URL + "/pages/a102.html"));
        saveFrom(notification("Park news"));
        // Logged out, the Save action leads through to home with the log-in dialog on show.
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity && dialog(FacebookLoginDialogFragment.class) != null, 60000));
        dialog(FacebookLoginDialogFragment.class).findViewById(R.id.textViewUseAnEmail).performClick();
        assertTrue(app.runUntil(() -> dialog(EmailLoginDialogFragment.class) != null, 30000));
        Dialog email = dialog(EmailLoginDialogFragment.class);
        ((EditText) email.findViewById(R.id.editTextLoginEmail)).setText("push" + System.nanoTime() + "@example.com");
        ((EditText) email.findViewById(R.id.editTextLoginPassword)).setText("secret1");
        email.findViewById(R.id.textViewCreateAccount).performClick();
        // Saved means both a database row and the page file exist, and both are written
        // asynchronously.
        assertTrue(app.runUntil(() -> saved("a102") && copied("a102"), 30000));

        push(articlePush("Rail news", "a103", "art", AppConstants.SERVER_URL + "/pages/a103.html"));
        saveFrom(notification("Rail news"));
        // Logged in now, the save completes while runServices runs the service, so no waiting is
        // needed.
        assertTrue(saved("a103"));
        assertTrue(copied("a103"));
    }

    /** The reader shows the comment icon, which opens the comments plugin. */
    @Test
    public void commentIconOpensComments() throws Exception {
        WebViewActivity reader = reader();
        // The comment icon's container must be visible before the click means anything.
        assertEquals(View.VISIBLE, reader.findViewById(R.id.relativeLayoutCommentIconContainer).getVisibility());
        reader.findViewById(R.id.imageViewComment).performClick();
        assertTrue(app.runUntil(() -> app.current() instanceof GigyaCommentActivity, 30000));
        GigyaCommentActivity comments = (GigyaCommentActivity) app.current();
        // The comments plugin is the fragment in comments_container and must actually be on
        // screen.
        Fragment plugin = comments.getSupportFragmentManager().findFragmentById(R.id.comments_container);
        assertTrue(plugin instanceof GSPluginFragment);
        assertTrue(plugin.getView().isShown());
    }

    /**
     * The World section's cards get an app-install ad row after five articles, bound to its views;
     * an article below it opens itself in the reader.
     */
    @Test
    public void cardsShowAnAdRowAfterEveryFiveArticlesAndOpenTheTappedArticle() throws Exception {
        home();
        ((ViewGroup) app.current().findViewById(R.id.tabContainer)).getChildAt(1).performClick();
        assertTrue(app.runUntil(() -> list() != null && list().getChildCount() > 0, 30000));
        // Row 0 of the channel chooser opens ch_world.
        list().getChildAt(0).performClick(); // the channel chooser's first row: ch_world
        // Eight items means seven articles plus one ad row inserted after the fifth article.
        assertTrue(app.runUntil(() -> feedFragment() instanceof CardViewFragment
                && list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() == 8, 40000));
        CardViewFragment cards = (CardViewFragment) feedFragment();
        RecyclerView list = list();
        // Position 5, the ad row, has to be scrolled into layout before its view holder exists.
        list.scrollToPosition(5);
        assertTrue(app.runUntil(() -> list.findViewHolderForAdapterPosition(5) != null, 30000));
        CardFragmentAdapter.ViewHolderAd ad = (CardFragmentAdapter.ViewHolderAd) list.findViewHolderForAdapterPosition(5);
        assertTrue(ad.itemView instanceof NativeAppInstallAdView);
        // These strings, the rating and the image come from the app-install ad served in the test
        // setup.
        assertEquals("Sample App", ad.appinstall_headline.getText().toString());
        assertEquals("Install", ad.appinstall_call_to_action.getText().toString());
        assertEquals("Google Play", ad.appinstall_store.getText().toString());
        assertEquals(4.5f, ad.appinstall_stars.getRating(), 0.01f);
        assertNotNull(ad.appinstall_image.getDrawable());

        list.scrollToPosition(7);
        assertTrue(app.runUntil(() -> list.findViewHolderForAdapterPosition(7) != null, 30000));
        // Position 7 is the last article, so tapping it must open that article and not a
        // neighbour.
        list.findViewHolderForAdapterPosition(7).itemView.performClick(); // the last article, a407
        assertTrue(app.runUntil(() -> app.current() instanceof WebViewActivity, 30000));
        assertEquals("a407", ((WebViewActivity) app.current()).getModel().getIdentifier());

        // a batch too short for an ad leaves the handler free for the next one: 5 articles, 1 ad
        List<ArticleModel> articles = DBManager.getArticleList("ch_world");
        // A fresh handler reports its result to the cards fragment, whose list shows the new
        // count.
        AdsHandler ads = new AdsHandler();
        // Three articles are too few for an ad, and the next call must not be blocked by this one.
        ads.prepareArticleListWithAd(articles.subList(0, 3), cards);
        ads.prepareArticleListWithAd(articles.subList(0, 5), cards);
        assertTrue(app.runUntil(() -> list.getAdapter().getItemCount() == 6, 10000));
    }

    /** The system's connectivity broadcast toasts only once the connection is gone. */
    @Test
    public void losingConnectionWhileVisibleShowsOfflineToast() throws Exception {
        home();
        // The network is still up here, so this broadcast must not toast.
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.runFor(200);
        assertFalse(ShadowToast.showedToast("You are offline now"));
        ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Clearing the active network and setting the extra together make the broadcast report
        // that no connection is left.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        application.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        app.runFor(200);
        assertTrue(ShadowToast.showedToast("You are offline now"));
    }

    // ---- helpers ----

    private void home() {
        app.launch();
        // Waits up to a minute of runner time for the home screen, then lets it settle.
        assertTrue(app.runUntil(() -> app.current() instanceof HomeActivity, 60000));
        app.runFor(1000);
    }

    private Fragment feedFragment() {
        // The feed shown in the home screen is the fragment in fragmentContainer.
        return ((HomeActivity) app.current()).getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private RecyclerView list() {
        Fragment fragment = feedFragment();
        // Returns null until both the fragment and its view exist, so runUntil can poll it without
        // failing.
        return fragment == null || fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(R.id.recyclerView);
    }

    /** The reader, opened with one article of an unlocked channel. */
    private WebViewActivity reader() {
        // Builds the reader's intent by hand with one article of the ch_top channel, instead of
        // navigating to it.
        Channel channel = new Channel();
        channel.setIdentifier("ch_top");
        channel.setTitle("Top");
        ArticleModel article = new ArticleModel();
        article.setIdentifier("a102");
        article.setTitle("City council approves new park");
        article.setType("art");
        article.setUrl(AppConstants.SERVER_URL + "/pages/a102.html");
        ArrayList<ArticleModel> articles = new ArrayList<>(Collections.singletonList(article));
        // The channel goes in the "channel_name" extra alongside the article list.
        return (WebViewActivity) app.start(new Intent(application, WebViewActivity.class).putExtra("feed_artical", articles)
                .putExtra("channel_name", channel));
    }

    private static String articlePush(String alert, String id, String type, String url) {
        // Values are joined in unescaped, so an alert, id or url containing a quote would break
        // the JSON.
        return "{\"alert\":\"" + alert + "\",\"category\":\"article\",\"article\":{\"identifier\":\"" + id
                + "\",\"title\":\"" + alert + "\",\"type\":\"" + type + "\",\"url\":\"" + url + "\"}}";
    }

    /** A GCM message as it reaches the app's receiver: the payload JSON is the intent's data. */
    private void push(String payload) {
        // The payload JSON is carried as the intent's data, and the explicit class sends it
        // straight to the app's receiver.
        application.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE", Uri.parse(payload))
                .setClass(application, GCMBroadcastReceiver.class));
        app.runFor(100);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) application.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    private Notification notification(String text) {
        for (Notification notification : shadowOf(notificationManager()).getAllNotifications()) {
            // Matches on the notification's body text; a missing match fails the test with the
            // text sought.
            if (text.equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return notification;
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** Taps the notification's Save action; the system then runs the service it names. */
    private void saveFrom(Notification notification) throws Exception {
        // Action index 1 must be Save, and sending its pending intent starts the service that
        // handles it.
        assertEquals("Save", notification.actions[1].title.toString());
        notification.actions[1].actionIntent.send();
        runServices(ShowPushNotificationService.class);
    }

    /** Runs the started intent services of the given type, as the system would. */
    private void runServices(Class<? extends IntentService> type) {
        Intent intent;
        // Drains the whole started-service queue, discarding services of other types so they do
        // not linger for later calls.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                // Runs the service's full lifecycle for this intent, as the system would for one
                // start.
                Robolectric.buildIntentService(type, intent).create().handleIntent().destroy();
            }
        }
    }

    private static int registrations(List<URI> requests) {
        int count = 0;
        for (URI uri : requests) {
            // Only requests to this path count as token registrations.
            if (uri.getPath().equals("/core_google_devices")) {
                count++;
            }
        }
        return count;
    }

    private Dialog dialog(Class<? extends DialogFragment> type) {
        // Dialog fragments are looked up by their class's simple name as the tag; a dialog that is
        // not showing counts as absent.
        DialogFragment fragment = (DialogFragment) app.current().getFragmentManager().findFragmentByTag(type.getSimpleName());
        return fragment != null && fragment.getDialog() != null && fragment.getDialog().isShowing() ? fragment.getDialog() : null;
    }

    private static boolean saved(String id) {
        try {
            for (ArticleModel article : DBManager.getSavedArticleFromDB()) {
                if (article.getIdentifier().equals(id)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            // A failed database read is thrown instead of being read as not saved, so polling
            // stops on a real error.
            throw new IllegalStateException(e);
        }
    }

    /** The offline copy: the article's page written into its folder. */
    private static boolean copied(String id) {
        ArticleModel article = new ArticleModel();
        article.setIdentifier(id);
        // The offline copy is the file <id>.html inside the article's own directory.
        return new File(ArticleManager.getArticleDirectory(article), id + ".html").isFile();
    }
}
