/*
 * Handles the actions of a push notification about an article. Every intent first clears the
 * notification whose id is in KEY_NOTIFICATION_ID, and a dismiss intent stops there. Otherwise, if
 * the intent carries an ArticleModel, the save is logged to mParticle. For a logged-in user the
 * article is then recorded in the local database and stored offline. For a guest it is cached and
 * DemoActivity is opened.
 */
package com.torritra.core.service;

import android.app.IntentService;
import android.content.Intent;

import com.torritra.core.activities.DemoActivity;
import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.CachingManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.NotificationManger;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.util.AppUtil;

import java.util.ArrayList;

public class ShowPushNotificationService extends IntentService {

    public ShowPushNotificationService() {
        super("ShowPushNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // Defaults to 0 when the extra is absent, so clearing then targets notification id 0.
            int notifyId = intent.getIntExtra("KEY_NOTIFICATION_ID", 0);
            boolean isDismissNotification = intent.getBooleanExtra("KEY_IS_DISMISS_NOTIFICATION", false);

            ArticleModel articleModel = (ArticleModel) intent.getSerializableExtra("KEY_PUSH_NOTIFICATION_DATA");
            if (isDismissNotification) {
                NotificationManger.clearNotification(notifyId, this);
            } else {
                NotificationManger.clearNotification(notifyId, this);
                if (articleModel != null) {
                    MParticleHandler.logEventToMParticleServer("User Content", "SaveFromNotification");
                    if (AppUtil.iSLoggedIn()) {
                        DBManager.updateArticleStatus(articleModel.getIdentifier(), 1, 1);
                        // The returned count is the number of saved-article rows updated. A count
                        // of zero means the article has no saved row yet, so it is inserted as a
                        // one-element list instead.
                        int numRow = DBManager.updateSavedArticleStatus(articleModel.getIdentifier(), 1, 3);
                        if (numRow <= 0) {
                            ArrayList<ArticleModel> articleModels = new ArrayList<>();
                            articleModels.add(articleModel);
                            DBManager.insertSavedArticles(articleModels, 1);
                        }
                        ArticleManager.savedArticleForOffline(articleModel);

                    } else {
                        // A guest's article is not written to the database. The drawer is closed,
                        // and the article is only held in CachingManager before DemoActivity
                        // opens.
                        NotificationManger.closeNotificationDrawer(this);
                        CachingManager.setSavedArticle(articleModel);
                        Intent intentDemo = new Intent(getApplicationContext(), DemoActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from
                        // a service context rather than from an activity.
                        intentDemo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentDemo);

                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }


}
