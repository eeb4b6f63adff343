/*
 * Exercises the data layer directly, without activities: the signature, feed and article managers,
 * DBManager, saved articles in shared preferences and image files, against the backend that
 * TestBackend serves. Most tests fetch a signature and then the app feed through loadFeed, find a
 * channel by identifier with channel, and compare article lists by identifier with ids. Server
 * failures are checked through the codes of the exceptions the managers throw, and database
 * failures by renaming tables so that reads fail, then renaming them back.
 */
package com.torritra.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;
import com.torritra.core.R;
import com.torritra.core.TestBackend;
import com.torritra.core.database.CoreAppDatabase;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.ChannelCover;
import com.torritra.core.model.Section;
import com.torritra.core.model.Sponsor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private AppFeed loadFeed() throws CoreException {
        // The feed request is made with this signature; the fetch also stores the feed JSON, which
        // the first test reads back.
        String signature = SignatureManager.getSignature();
        return AppFeedManager.getAppFeedFromServer(signature);
    }

    /**
     * Searches every section; an AssertionError names the missing identifier when the feed lacks
     * it.
     */
    private static Channel channel(AppFeed feed, String id) {
        for (Section section : feed.getSections()) {
            for (Channel channel : section.getChannels()) {
                if (channel.getIdentifier().equals(id)) {
                    return channel;
                }
            }
        }
        throw new AssertionError("no channel " + id);
    }

    private static List<String> ids(List<ArticleModel> articles) {
        List<String> ids = new ArrayList<>();
        for (ArticleModel article : articles) {
            ids.add(article.getIdentifier());
        }
        return ids;
    }

    @Test
    public void appFeedParsesIntoSectionsChannelsSponsorBannersAndAccess() throws Exception {
        AppFeed feed = loadFeed();

        // These counts follow the backend's feed.json: five sections, a Top section with the edge
        // layout and three channels, two banners and two subscriptions.
        assertEquals(5, feed.getSections().size());
        Section top = feed.getSections().get(0);
        assertEquals("edge", top.getRegularLayout());
        assertEquals(3, top.getChannels().size());
        assertTrue(channel(feed, "ch_europe").isLocked());
        assertEquals("Acme Outdoor", feed.getSponsor().getName());
        assertEquals(2, feed.getSponsor().getDuration());
        assertEquals(2, feed.getBanners().size());
        assertEquals(2, feed.getAccess().getSubscriptions().size());
        assertEquals(30, feed.getAccess().getSubscriptions().get(0).getDuration());
        assertNotNull(PersistentManager.getAppFeedJson());
        // The persisted JSON parses back into the same five sections without a request.
        assertEquals(5, AppFeedManager.getAppFromPersistenceStorage().getSections().size());
    }

    @Test
    public void channelArticlesSyncIntoTheDatabase() throws Exception {
        Channel channel = channel(loadFeed(), "ch_world");
        ArticleModel stale = new ArticleModel();
        stale.setIdentifier("gone-from-server");
        stale.setTitle("Old");
        stale.setType("art");
        ArrayList<ArticleModel> local = new ArrayList<>();
        local.add(stale);
        // A local article that the server does not list is stored first; after the sync it must be
        // gone.
        DBManager.insertArticles(channel, local);

        List<String> stored = ids(ArticleManager.getArticleOfSelectedFeed(channel));

        assertFalse(stored.contains("gone-from-server"));
        assertFalse(stored.isEmpty());
        // The returned articles equal, in the same order, what the database now holds for the
        // channel.
        assertEquals(stored, ids(DBManager.getArticleList(channel.getIdentifier())));
    }

    @Test
    public void unknownSignatureEndsIn403() throws Exception {
        Channel channel = channel(loadFeed(), "ch_world");
        // Replaces the stored signature with one the backend never issued, so the article request
        // is refused with code "403".
        PersistentManager.setSignature("not-issued");
        try {
            ArticleManager.getArticleOfSelectedFeed(channel);
            fail();
        } catch (CoreBusinessException e) {
            assertEquals("403", e.getExceptionCode());
        }
    }

    @Test
    public void signInWithWrongPasswordEndsInServerError() throws Exception {
        // Signing up first makes the log-in fail on the password alone; the failure must carry
        // code "2003" and a message.
        LoginAndRegistrationManger.signUpWithEmailId("reader@example.org", "secret1");
        try {
            LoginAndRegistrationManger.logInWithEmailId("reader@example.org", "wrong12");
            fail();
        } catch (CoreException e) {
            assertEquals("2003", e.getExceptionCode());
            assertNotNull(e.getExceptionMessage());
        }
    }

    @Test
    public void channelsAndSponsorReadBackAllThatWasStored() throws Exception {
        Channel stored = new Channel();
        stored.setIdentifier("ch_x");
        stored.setTitle("X");
        ChannelCover cover = new ChannelCover();
        // Width and height differ, so reading them back mixed up would fail the asserts.
        cover.setWidth(640);
        cover.setHeight(360);
        stored.setCover(cover);
        ArrayList<Channel> channels = new ArrayList<>();
        channels.add(stored);
        DBManager.insertChannels("sec_x", channels);

        List<Channel> read = DBManager.getChannelListFromDB("sec_x");
        assertEquals(1, read.size());
        assertEquals(360, read.get(0).getCover().getHeight());
        assertEquals(640, read.get(0).getCover().getWidth());

        Sponsor sponsor = new Sponsor();
        sponsor.setName("Acme");
        sponsor.setImage("http://127.0.0.1/sponsor.png");
        // The sponsor's image URL must survive the round trip through the database.
        DBManager.insertSponsor(sponsor);
        assertEquals("http://127.0.0.1/sponsor.png", DBManager.getSponsor().getImage());
    }

    @Test
    public void failedReadsOfSponsorSectionsAndBannersGiveNull() throws Exception {
        SQLiteDatabase db = CoreAppDatabase.getInstance().openDatabase();
        String[] tables = { "sponsor", "sections", "banner" };
        try {
            for (String table : tables) {
                // With the three tables renamed every query on them fails, and the getters are
                // expected to give null instead of throwing.
                db.execSQL("ALTER TABLE " + table + " RENAME TO " + table + "_away");
            }
            assertNull(DBManager.getSponsor());
            assertNull(DBManager.getSections());
            assertNull(DBManager.getBanners());
        } finally {
            // Restores the names and closes the database so later tests see the normal schema.
            for (String table : tables) {
                db.execSQL("ALTER TABLE " + table + "_away RENAME TO " + table);
            }
            CoreAppDatabase.getInstance().closeDatabase();
        }
    }

    @Test
    public void emptyChannelFeedResponseKeepsTheStoredArticles() throws Exception {
        Channel channel = channel(loadFeed(), "ch_world");
        List<String> stored = ids(ArticleManager.getArticleOfSelectedFeed(channel));
        // Port 0 picks a free port; this server answers 200 with an empty body, and with the
        // channel's URL pointed at it the stored articles must still come back unchanged.
        HttpServer empty = TestBackend.answering(0, 200);
        try {
            channel.setUrl("http://127.0.0.1:" + empty.getAddress().getPort() + "/channels/ch_world?signature=");
            assertEquals(stored, ids(ArticleManager.getArticleOfSelectedFeed(channel)));
        } finally {
            empty.stop(0);
        }
        // Ensures the comparison above was not between two empty lists.
        assertFalse(stored.isEmpty());
    }

    @Test
    public void removingASavedArticleWithNoneStoredDoesNothing() throws Exception {
        ArticleModel article = new ArticleModel();
        article.setIdentifier("a1");
        // Removing from an empty saved list leaves nothing stored, so the read gives null.
        ArticleManager.removeSaveArticleFromSharedPreferences(article);
        assertNull(ArticleManager.getSaveArticleFromSharedPrefernces());
    }

    @Test
    public void imagesDecodeScaledAndAFailedGallerySaveIsNotReportedAsSaved() throws Exception {
        // a large image asked for at a small size is decoded at a fraction of its size
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Bitmap scaled = FilePersistenceManager.getScaledDownBitmapFromUri(new ByteArrayInputStream(png.toByteArray()), 200, 200);
        // An 800 x 600 image asked for at 200 x 200 comes back at a quarter of each side: 800 / 4
        // = 200 and 600 / 4 = 150, keeping its aspect ratio.
        assertEquals(200, scaled.getWidth());
        assertEquals(150, scaled.getHeight());

        // a gallery folder that cannot be made leaves the crop where it was, with no success toast
        FilePersistenceManager.saveImageInTempFile(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), "crop");
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // A plain file with the app's name sits where the gallery folder would go, so that folder
        // cannot be created.
        assertTrue(new File(dcim, CachingManager.getAppContext().getString(R.string.app_name)).createNewFile());
        FilePersistenceManager.saveCropImageInGallery(CachingManager.getAppContext());
        assertNull(ShadowToast.getTextOfLatestToast());
        // The temporary crop file stays in place because the gallery save did not happen.
        assertTrue(FilePersistenceManager.getCropedImageFileName("crop").isFile());
    }
}
