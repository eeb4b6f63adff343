/*
 * Saves or unsaves an article, as set by its save status, while a progress dialog is shown. In the
 * background it updates the article's status rows and inserts a saved-article row when the update
 * changed none. It then reloads either the saved list or the channel's list. After that it either
 * starts a service with the article or deletes the article's directory, and it logs an analytics
 * event. onPostExecute dismisses the dialog, then hands the reloaded list to the listener or
 * reports failure.
 */
package com.torritra.core.asynctask;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.torritra.core.handler.MParticleHandler;
import com.torritra.core.listener.SaveArticleListener;
import com.torritra.core.manager.ArticleManager;
import com.torritra.core.manager.DBManager;
import com.torritra.core.manager.DeviceManager;
import com.torritra.core.model.ArticleModel;
import com.torritra.core.service.SaveAndNotSavedArticleIntentService;
import com.torritra.core.util.UiUtil;

import java.io.File;
import java.util.ArrayList;

public class SaveArticleAsyncTask extends AsyncTask<Void,Void,Void>
{

    private Exception exception;
    private ArticleModel articleModel;
    private  String channelIdentifier;
    private  Context context;
    private Dialog dialog;
    private  SaveArticleListener saveArticleListener;
    private ArrayList<ArticleModel> articleModels;
    /**
     * Picks which list is reloaded: true means the saved-articles list, false means the channel's
     * article list.
     */
    boolean iscommingFromSave;

    public SaveArticleAsyncTask(String channelIdentifier,ArticleModel articleModel,Context context,SaveArticleListener saveArticleListener,boolean iscommingFromSave)
    {
         this.articleModel=articleModel;
         this.channelIdentifier=channelIdentifier;
         this.context=context;
         this.saveArticleListener=saveArticleListener;
         this.iscommingFromSave=iscommingFromSave;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog= UiUtil.showProgressDialog(context);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try{

            // Holds the count returned by updateSavedArticleStatus; a count of zero or less leads
            // to the insert below.
            int numRow=0;
            if(articleModel.isSaveStatus())
            {
                DBManager.updateArticleStatus(articleModel.getIdentifier(), 1,1);
                numRow=DBManager.updateSavedArticleStatus(articleModel.getIdentifier(),1,articleModel.getArticleSyncStatus());
            }
            else {
                DBManager.updateArticleStatus(articleModel.getIdentifier(), 0,1);
                numRow=DBManager.updateSavedArticleStatus(articleModel.getIdentifier(),0,articleModel.getArticleSyncStatus());

            }
            if(numRow<=0)
            {
                ArrayList<ArticleModel> articleModels=new ArrayList<>();
                articleModels.add(articleModel);
                DBManager.insertSavedArticles(articleModels,1);
            }
            if(iscommingFromSave)
            {
                articleModels = DBManager.getSavedArticleFromDB();
            } else {
                articleModels = DBManager.getArticleList(channelIdentifier);
            }
            if(articleModel.isSaveStatus())
            {
                startService(articleModel);
            }
            else
            {
                // Unsaving removes the article's directory on the device, at the path given by
                // ArticleManager.getArticleDirectory.
                String fileName= ArticleManager.getArticleDirectory(articleModel);
                DeviceManager.deleteDirectory(new File(fileName));

            }
            if(articleModel.isSaveStatus())
             MParticleHandler.logEventToMParticleServer("Content","Save");
            else
                MParticleHandler.logEventToMParticleServer("User Content","Archive");

        }catch (Exception exception)
        {
           // Any exception from any step leads to onFailSaveArticle, and the steps already done
           // are not rolled back.
           this.exception=exception;
        }

        return null;
    }

    /**
     * The article travels as an Intent extra under a fixed key, so ArticleModel must be
     * Serializable or Parcelable for putExtra to accept it.
     */
    private void startService(ArticleModel articleModel) {

        Intent intent = new Intent(context, SaveAndNotSavedArticleIntentService.class);
        intent.putExtra("PUT_EXTRA_ARTICLE_MODEL", articleModel);
        context.startService(intent);
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The dialog is dismissed on both paths, before the listener is called.
        UiUtil.dismissDialog(dialog);
        if(exception==null)
        {
            saveArticleListener.onSuccessSaveArticle(articleModels);
        }else {
            saveArticleListener.onFailSaveArticle();
        }

    }
}
