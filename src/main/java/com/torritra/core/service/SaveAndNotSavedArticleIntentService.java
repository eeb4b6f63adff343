/*
 * Sends a user's saved-article changes to the server and stores articles for offline reading, but
 * only when the device is online and a user is logged in; otherwise the intent is dropped. An
 * intent carrying an ArticleModel under PUT_EXTRA_ARTICLE_MODEL stores that one article before
 * pushing pending saves and deletes. An intent without it runs a full sync. Any exception is
 * printed and swallowed.
 */
package com.torritra.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.util.AppUtil;

import java.util.ArrayList;

public class SaveAndNotSavedArticleIntentService extends IntentService {

    /**
     * Reassigned on each handled intent and read only within onHandleIntent.
     */
    private ArticleModel articleModel;

    public SaveAndNotSavedArticleIntentService() {
        super("SaveArticleIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            if(DeviceManager.isInternetAvailableOnDevice()) {
                articleModel = (ArticleModel) intent.getSerializableExtra("PUT_EXTRA_ARTICLE_MODEL");
                if(AppUtil.iSLoggedIn()) {
                    if (articleModel != null) {
                        // Articles of type "vid" are not stored offline, but the server save and
                        // delete below still run for them.
                        if (!articleModel.getType().equals("vid")) {
                            ArticleManager.savedArticleForOffline(articleModel);
                        }
                        ArticleManager.saveArticlesToServer();
                        ArticleManager.deleteSavedArticlesFromServer();
                    } else {    //IN CASE OF SYNC
                        ArticleManager.saveArticlesToServer();
                        ArticleManager.deleteSavedArticlesFromServer();
                        ArrayList<ArticleModel> saveArticleList = ArticleManager.syncSaveArticle();
                        ArticleManager.savedArticleForOffline(saveArticleList);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
