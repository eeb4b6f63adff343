package com.torritra.core.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torritra.core.TestBackend;
import com.torritra.core.exception.CoreBusinessException;
import com.torritra.core.exception.CoreException;
import com.torritra.core.model.AppFeed;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.model.Channel;
import com.torritra.core.model.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    private AppFeed loadFeed() throws CoreException {
        String signature = SignatureManager.getSignature();
        return AppFeedManager.getAppFeedFromServer(signature);
    }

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
        DBManager.insertArticles(channel, local);

        List<String> stored = ids(ArticleManager.getArticleOfSelectedFeed(channel));

        assertFalse(stored.contains("gone-from-server"));
        assertFalse(stored.isEmpty());
        assertEquals(stored, ids(DBManager.getArticleList(channel.getIdentifier())));
    }

    @Test
    public void unknownSignatureEndsIn403() throws Exception {
        Channel channel = channel(loadFeed(), "ch_world");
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
        LoginAndRegistrationManger.signUpWithEmailId("reader@example.org", "secret1");
        try {
            LoginAndRegistrationManger.logInWithEmailId("reader@example.org", "wrong12");
            fail();
        } catch (CoreException e) {
            assertEquals("2003", e.getExceptionCode());
            assertNotNull(e.getExceptionMessage());
        }
    }
}
